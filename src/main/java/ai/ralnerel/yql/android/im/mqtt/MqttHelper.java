/*
 * Wraps a Paho Android MQTT client as a process-wide singleton that connects, subscribes to its
 * own client-ID topic, publishes messages as JSON and fans events out to keyed listeners. init
 * must run first, since it builds the client, the listener maps and the connect options. connect
 * starts an asynchronous connect and remembers its token; onSuccess then subscribes, sets
 * Connected and sends the messages publish queued while offline. Each failure path goes through
 * connectionLost, which sets ConnectError and notifies listeners.
 */
package ai.ralnerel.yql.android.im.mqtt;

import ai.ralnerel.yql.android.im.model.Message;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttHelper implements MqttCallback, IMqttActionListener {
    private MqttAndroidClient client;

    private MqttConnectOptions conOpt;

    /**
     * Keyed so a caller can replace or remove its own listener; concurrent maps tolerate changes
     * while callbacks iterate.
     */
    private Map<String, IConnectStatus> connectStatusMap;

    private Map<String, IMessageArrived> messageArrivedMap;

    /**
     * Each entry is {topic, JSON payload}, kept until a connection is up.
     */
    private final Queue<String[]> pendingMessages = new ConcurrentLinkedQueue<>();

    // Private instance variables
    private String host = "tcp://mqtt.example";

    private String userName = "admin";

    private String passWord = "YOUR_MQTT_PASSWORD";

    private String clientId;

    private Application context;

    private Gson gson;

    public enum ConnectStatus {
        NotConnected, Connected, Connecting, ConnectError
    }

    /**
     * Token of the pending connect, null otherwise, so unrelated or stale callbacks are ignored.
     */
    private IMqttToken token;
    private ConnectStatus status = ConnectStatus.NotConnected;

    public static MqttHelper getInstance() {
        return holder.instance;
    }

    public void init(Application context) {
        // Later calls are ignored once a context is stored.
        if (getInstance().context != null) {
            return;
        }
        getInstance().context = context;
        connectStatusMap = new ConcurrentHashMap<>();
        messageArrivedMap = new ConcurrentHashMap<>();
        // The client ID is also the topic subscribed to after connecting.
        clientId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        client = new MqttAndroidClient(context, host, clientId);
        client.setCallback(this);

        conOpt = new MqttConnectOptions();
        // Connect timeout is 40 seconds and keep-alive 20 seconds, with no server-side session
        // kept.
        conOpt.setCleanSession(true);
        conOpt.setConnectionTimeout(40);
        conOpt.setKeepAliveInterval(20);
        conOpt.setUserName(userName);
        conOpt.setPassword(passWord.toCharArray());
        this.gson = new GsonBuilder().create();
    }

    public void connect() {
        // Throws MqttException before init, when the client would still be null.
        MqttUtils.checkNotNull(context, "Please call MqttHelper.getInstance().init(context) first!");
        if (client.isConnected()) {
            status = ConnectStatus.Connected;
            for (IConnectStatus status : connectStatusMap.values()) {
                status.onConnected();
            }
            return;
        }
        // Checked both before and inside the lock so two threads cannot both start a connect.
        if (status == ConnectStatus.Connecting) {
            return;
        }
        synchronized (this) {
            if (status == ConnectStatus.Connecting) {
                return;
            }
            status = ConnectStatus.Connecting;
            for (IConnectStatus status : connectStatusMap.values()) {
                status.onConnecting();
            }
            try {
                token = client.connect(conOpt, null, this);
            } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                e.printStackTrace();
                // A synchronous failure is reported as ConnectError, like a lost connection.
                connectionLost(e);
                token = null;
            }
        }
    }

    /**
     * 发布消息
     *
     * @param clientId 客户端ID
     * @param message  消息
     */
    public void publish(String clientId, Message message) {
        // Offline: connect is triggered and the message queued; the immediate flush sends only if
        // already connected, otherwise onSuccess sends it.
        try {
            if (client == null || !client.isConnected()) {
                connect();
                pendingMessages.add(new String[]{clientId, gson.toJson(message)});
                flushPendingMessages();
            } else {
                String json = gson.toJson(message);
                // Sent with QoS 0 and not retained; publish failures are only printed.
                client.publish(clientId, json.getBytes(), 0, false);
            }
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            e.printStackTrace();
        }
    }

    private void flushPendingMessages() {
        String[] pending;
        // Stops when the queue empties or the connection drops; an entry whose publish throws has
        // already been polled and is lost.
        while (client.isConnected() && (pending = pendingMessages.poll()) != null) {
            try {
                client.publish(pending[0], pending[1].getBytes(), 0, false);
            } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Valid only after init, which creates the maps.
     */
    public void addIConnectStatus(String key, IConnectStatus iConnectStatus) {
        this.connectStatusMap.put(key, iConnectStatus);
    }

    public IConnectStatus removeIConnectStatus(String key) {
        return this.connectStatusMap.remove(key);
    }

    public void removeAllIConnectStatus() {
        this.connectStatusMap.clear();
    }

    public void addIMessageArrived(String key, IMessageArrived iMessageArrived) {
        this.messageArrivedMap.put(key, iMessageArrived);
    }

    public IMessageArrived removeIMessageArrived(String key) {
        return this.messageArrivedMap.remove(key);
    }

    public void removeAllIMessageArrived() {
        this.messageArrivedMap.clear();
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Also invoked internally for failed connects and subscribes.
        status = ConnectStatus.ConnectError;
        for (IConnectStatus status : connectStatusMap.values()) {
            status.onConnectError();
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // The payload is logged as text before every listener receives it.
        Log.i("messageArrived", new String(message.getPayload()));
        for (IMessageArrived arrivedListener : messageArrivedMap.values()) {
            arrivedListener.messageArrived(topic, message);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        // Identity check: only the remembered connect token triggers subscribe and flush.
        if (asyncActionToken == token) {
            // 连接成功
            try {
                client.subscribe(clientId, 1);
                token = null;
                status = ConnectStatus.Connected;
                for (IConnectStatus status : connectStatusMap.values()) {
                    status.onConnected();
                }
                // Flushed after Connected is set, in the order publish queued them.
                flushPendingMessages();
            } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                e.printStackTrace();
                // On subscribe failure, listeners get ConnectError and the connection is closed.
                connectionLost(e);
                try {
                    client.disconnect();
                } catch (org.eclipse.paho.client.mqttv3.MqttException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        if (asyncActionToken == token) {
            // 连接失败，重置连接中标志
            token = null;
            connectionLost(exception);
        }
        exception.printStackTrace();
    }

    private MqttHelper() {
    }

    public ConnectStatus getStatus() {
        return status;
    }

    private static class holder {
        private static MqttHelper instance = new MqttHelper();
    }
}
