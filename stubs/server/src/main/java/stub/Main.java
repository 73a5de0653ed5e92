package stub;

import static stub.Store.obj;
import static stub.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.FileReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * A STAND-IN for the app's company backend, for trying the app on one machine; not the real
 * servers. One process serves, on loopback and with ports from server.properties:
 * the REST API the app's Retrofit interfaces name (JDK HttpServer; state in memory, seeded from
 * seed.json, gone at stop), an MQTT broker (Moquette) that carries the live commands to topic =
 * user id, and IMAP/IMAPS/SMTP/SMTPS (GreenMail) with a mailbox per seed user.
 * Start and stop it with run.sh.
 */
public final class Main {
    public static void main(String[] args) throws Exception {
        Properties conf = new Properties();
        try (FileReader r = new FileReader(args.length > 0 ? args[0] : "server.properties", StandardCharsets.UTF_8)) {
            conf.load(r);
        }
        String bind = conf.getProperty("bind.address", "127.0.0.1");
        // A client that drops a connection ends a mail thread with an exception: one line is enough.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.err.println(t.getName() + ": " + e));
        Store st = new Store(conf, Path.of(conf.getProperty("seed", "seed.json")));

        // Mail: one account per seed user, login = email address.
        GreenMail mail = new GreenMail(new ServerSetup[]{
                new ServerSetup(port(conf, "imap.port"), bind, ServerSetup.PROTOCOL_IMAP),
                new ServerSetup(port(conf, "imaps.port"), bind, ServerSetup.PROTOCOL_IMAPS),
                new ServerSetup(port(conf, "smtp.port"), bind, ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(port(conf, "smtps.port"), bind, ServerSetup.PROTOCOL_SMTPS)});
        mail.start();
        for (JsonObject u : st.users.values()) {
            String address = str(u.getAsJsonArray("emails").get(0).getAsJsonObject(), "value");
            mail.setUser(address, address, str(u, "_password"));
        }
        ServerSetup smtp = mail.getSmtp().getServerSetup();
        Rest.Mailer mailer = (to, subject, text) -> mail.getUserManager().getUserByEmail(to)
                .deliver(GreenMailUtil.createTextEmail(to, conf.getProperty("mail.from"), subject, text, smtp));
        for (JsonElement e : st.seed.getAsJsonArray("mails")) {
            JsonObject m = e.getAsJsonObject();
            mail.getUserManager().getUserByEmail(str(m, "to")).deliver(GreenMailUtil.createTextEmail(
                    str(m, "to"), str(m, "from"), str(m, "subject"), str(m, "text"), smtp));
        }

        // MQTT: user "client" with the app's password; the server publishes as an internal client.
        Properties mq = new Properties();
        mq.setProperty("host", bind);
        mq.setProperty("port", conf.getProperty("mqtt.port"));
        mq.setProperty("websocket_port", "disabled");
        mq.setProperty("persistence_enabled", "false");
        mq.setProperty("allow_anonymous", "false");
        mq.setProperty("telemetry_enabled", "false");
        mq.setProperty("use_metrics", "false");
        mq.setProperty("use_bugsnag", "false");
        mq.setProperty("netty.epoll", "false");
        Server broker = new Server();
        IAuthenticator auth = (clientId, user, password) -> conf.getProperty("mqtt.user").equals(user)
                && password != null && conf.getProperty("mqtt.password").equals(new String(password, StandardCharsets.UTF_8));
        broker.startServer(new MemoryConfig(mq), List.of(), null, auth, new IAuthorizatorPolicy() {
            public boolean canWrite(Topic topic, String user, String client) {
                return true;
            }

            public boolean canRead(Topic topic, String user, String client) {
                return true;
            }
        });
        st.pusher = (userId, name, noticeId, value) -> {
            JsonObject o = obj("name", name, "clientId", userId, "noticeId", noticeId, "value", value);
            broker.internalPublish(MqttMessageBuilders.publish().topicName(userId).retained(false)
                    .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(o.toString(), StandardCharsets.UTF_8)).build(), "stub-server");
        };

        // REST
        Http http = new Http(st);
        new Rest(st, mailer).routes(http);
        new Im(st).routes(http);
        HttpServer server = HttpServer.create(new InetSocketAddress(bind, port(conf, "rest.port")), 50);
        server.createContext("/", http);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();

        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop(0);
            broker.stopServer();
            mail.stop();
        }));
        System.out.println("stand-in server ready on " + bind);
        // Started for a build (run.sh --owned): ends with the process that started it.
        String owner = System.getProperty("stub.owner");
        if (owner != null) {
            ProcessHandle.of(Long.parseLong(owner)).ifPresentOrElse(p -> p.onExit().thenRun(() -> System.exit(0)), () -> System.exit(0));
        }
    }

    private static int port(Properties conf, String key) {
        return Integer.parseInt(conf.getProperty(key).trim());
    }
}
