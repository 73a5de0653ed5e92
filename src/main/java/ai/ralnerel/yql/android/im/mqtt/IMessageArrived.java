/*
 * Callback that receives each incoming MQTT message with its topic.
 */
package ai.ralnerel.yql.android.im.mqtt;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface IMessageArrived {
    void messageArrived(String topic, MqttMessage mqttMessage);
}
