/*
 * Callbacks a listener receives as the MQTT connection state changes.
 */
package ai.ralnerel.yql.android.im.mqtt;

public interface IConnectStatus {
    void onConnected();

    void onConnecting();

    void onConnectError();
}
