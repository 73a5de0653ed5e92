/*
 * Null checks that throw this package's unchecked MqttException, with a default or caller-supplied
 * message.
 */
package ai.ralnerel.yql.android.im.mqtt;

public class MqttUtils {
    public static void checkNotNull(Object reference) {
        checkNotNull(reference, "This object cannot be null!");
    }

    public static void checkNotNull(Object reference, String error) {
        if (reference == null) {
            throw new MqttException(error);
        }
    }
}
