package ai.ralnerel.yql.android.base;

import ai.ralnerel.yql.Apps;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric only records startService: this hands each recorded start to its service as Android
 * does (one instance per service class and app, created on the first start).
 */
public final class Services {
    private static final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();
    private static Application app;
    /** The start intents MQTTService was given, in order. */
    public static final List<Intent> commands = new CopyOnWriteArrayList<>();

    private Services() {
    }

    public static synchronized void run() {
        Application now = RuntimeEnvironment.getApplication();
        if (now != app) {
            for (ServiceController<? extends Service> old : running.values()) {
                try {
                    old.destroy();
                } catch (RuntimeException e) {
                    // it belonged to the app of the test before, which is gone
                }
            }
            running.clear();
            commands.clear();
            app = now;
        }
        Intent intent;
        while ((intent = shadowOf(now).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> service = running.computeIfAbsent(cls, c -> Robolectric.buildService(cls).create());
                if (cls == MQTTService.class) {
                    commands.add(intent);
                }
                service.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static synchronized boolean isRunning(Class<? extends Service> cls) {
        return running.containsKey(cls);
    }

    /** Whether MQTTService was given this command. */
    public static boolean given(String cmd) {
        return commands.stream().anyMatch(i -> cmd.equals(i.getStringExtra("key_cmd")));
    }

    /**
     * The app's bus lives as long as the JVM: a main-thread delivery dropped with the last test's looper would hold
     * back every later event posted from MQTT's thread, so each test starts with a fresh bus, as a fresh process does.
     */
    public static void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Apps.waitFor, running the started services and letting the main looper's clock go on (frames, delays). */
    public static void waitFor(String what, BooleanSupplier condition) {
        Apps.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            run();
            return condition.getAsBoolean();
        });
    }
}
