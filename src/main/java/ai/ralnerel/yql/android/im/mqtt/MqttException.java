/*
 * Unchecked exception with a message, thrown when a precondition check fails.
 */
package ai.ralnerel.yql.android.im.mqtt;

public class MqttException extends RuntimeException {
    public MqttException(String error) {
        super(error);
    }
}
