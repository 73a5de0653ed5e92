package ai.ralnerel.yql.android.im.mqtt;

import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.im.IMCallback;
import ai.ralnerel.yql.android.im.IMParam;
import ai.ralnerel.yql.android.im.event.MQTTConnectEvent;
import ai.ralnerel.yql.android.im.mqtt.cmd.AbstractCMD;
import ai.ralnerel.yql.android.im.mqtt.cmd.NewEncryptionMessageCMD;
import ai.ralnerel.yql.android.im.mqtt.cmd.NewMessageCMD;
import ai.ralnerel.yql.android.im.mqtt.cmd.UpdateEncryptionGroupCMD;
import ai.ralnerel.yql.android.im.mqtt.cmd.UpdateEncryptionMessageReaderCMD;
import ai.ralnerel.yql.android.im.mqtt.cmd.UpdateGroupCMD;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

/**
 * The MQTT connection. The client id and the subscribed topic are the signed-in user's id. Each
 * payload is parsed into an MQTTMsgBean and handed to the command of the same name. The status is
 * posted as MQTTConnectEvent: 2 while connecting, 0 once subscribed, 1 when lost or failed. Paho
 * reconnects by itself after a loss.
 */
public class MQTTManager implements MqttCallbackExtended {
    private static final String TAG = "MQTT";
    private final Map<String, AbstractCMD> cmds = new HashMap<>();
    private final Gson gson = new Gson();
    private IMParam mParam;
    private MqttAsyncClient mClient;
    private IMqttToken mConnectToken;

    public MQTTManager() {
        AbstractCMD[] all = {new NewMessageCMD(), new NewEncryptionMessageCMD(), new UpdateGroupCMD(),
                new UpdateEncryptionGroupCMD(), new UpdateEncryptionMessageReaderCMD()};
        for (AbstractCMD cmd : all) {
            cmds.put(cmd.getCMD(), cmd);
        }
    }

    public void init(Context context, IMParam param) {
        mParam = param;
    }

    /**
     * A new user or server address closes the old client and makes a new one. The callback hears
     * the result of this attempt only.
     */
    public synchronized void connect(String token, IMCallback.ConnectCallback callback) {
        String userId = BaseModule.getUserId();
        try {
            if (mClient != null && (!TextUtils.equals(mClient.getClientId(), userId)
                    || !TextUtils.equals(mClient.getServerURI(), mParam.getServerURI()))) {
                disconnect();
            }
            if (mClient == null) {
                mClient = new MqttAsyncClient(mParam.getServerURI(), userId, new MemoryPersistence());
                mClient.setCallback(this);
            }
            if (mClient.isConnected()) {
                if (callback != null) callback.onSuccess();
                return;
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            options.setConnectionTimeout(40);
            options.setKeepAliveInterval(20);
            options.setUserName(mParam.getUserName());
            if (mParam.getPassWord() != null) options.setPassword(mParam.getPassWord().toCharArray());
            EventBus.getDefault().post(new MQTTConnectEvent(2));
            mConnectToken = mClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (asyncActionToken.getClient() != mClient) {
                        // Dropped (signed out, another user) while it connected: it must not stay on.
                        close((MqttAsyncClient) asyncActionToken.getClient());
                        return;
                    }
                    if (callback != null) callback.onSuccess();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogUtil.e(TAG, "connect failed: " + exception);
                    EventBus.getDefault().post(new MQTTConnectEvent(1));
                    if (callback != null) callback.onError(-1);
                }
            });
        } catch (MqttException e) {
            if (e.getReasonCode() == MqttException.REASON_CODE_CONNECT_IN_PROGRESS) {
                // The attempt under way posts its own status; the callback hears its result when known.
                followConnect(callback);
                return;
            }
            LogUtil.e(TAG, "connect: " + e);
            EventBus.getDefault().post(new MQTTConnectEvent(1));
            if (callback != null) callback.onError(e.getReasonCode());
        }
    }

    /**
     * Tries again at once, e.g. after the network came back. Connects afresh if never connected.
     */
    public synchronized void reConnect() {
        if (mClient == null) {
            connect(null, null);
            return;
        }
        if (mClient.isConnected()) {
            return;
        }
        try {
            EventBus.getDefault().post(new MQTTConnectEvent(2));
            mClient.reconnect();
        } catch (MqttException e) {
            // A connect already under way answers 32110; its own result is posted.
            LogUtil.e(TAG, "reconnect: " + e);
        }
    }

    public synchronized void disconnect() {
        if (mClient == null) {
            return;
        }
        // It no longer reports; a connect that is still under way ends in close() when it succeeds.
        mClient.setCallback(null);
        close(mClient);
        mClient = null;
    }

    private void followConnect(IMCallback.ConnectCallback callback) {
        IMqttToken pending = mConnectToken;
        if (callback == null || pending == null || pending.isComplete() || pending.getClient() != mClient) {
            return;
        }
        IMqttActionListener first = pending.getActionCallback();
        pending.setActionCallback(new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (first != null) first.onSuccess(asyncActionToken);
                if (asyncActionToken.getClient() == mClient) callback.onSuccess();
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                if (first != null) first.onFailure(asyncActionToken, exception);
                callback.onError(-1);
            }
        });
    }

    private static void close(MqttAsyncClient client) {
        try {
            if (client.isConnected()) {
                client.disconnectForcibly(0, 2000);
            }
            client.close(true);
        } catch (MqttException e) {
            LogUtil.e(TAG, "disconnect: " + e);
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        try {
            // Connected means subscribed: a command sent before the broker has taken the subscription is lost.
            mClient.subscribe(mClient.getClientId(), 1, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    EventBus.getDefault().post(new MQTTConnectEvent(0));
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogUtil.e(TAG, "subscribe failed: " + exception);
                    EventBus.getDefault().post(new MQTTConnectEvent(1));
                }
            });
        } catch (MqttException e) {
            LogUtil.e(TAG, "subscribe: " + e);
            EventBus.getDefault().post(new MQTTConnectEvent(1));
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        LogUtil.e(TAG, "connection lost: " + cause);
        EventBus.getDefault().post(new MQTTConnectEvent(1));
    }

    /**
     * Must not throw: Paho drops the connection when this does.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            MQTTMsgBean bean = gson.fromJson(new String(message.getPayload(), StandardCharsets.UTF_8), MQTTMsgBean.class);
            AbstractCMD cmd = bean == null ? null : cmds.get(bean.getName());
            if (cmd == null) {
                LogUtil.d(TAG, "no command for " + (bean == null ? null : bean.getName()));
                return;
            }
            if (cmd.isCanExecute()) {
                cmd.execute(bean);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "bad payload: " + e);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
