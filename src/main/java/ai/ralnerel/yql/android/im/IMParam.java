/*
 * Holds the connection settings that MQTTManager.connect reads on every call. A change of
 * serverURI there makes it replace the client.
 */
package ai.ralnerel.yql.android.im;

/**
 * MQTT connection settings: broker URI ("tcp://host:port") and credentials.
 */
public class IMParam {
    private String serverURI;
    private String userName;
    /**
     * A null passWord sends no password to the broker. A null userName is handed to the options as
     * it is.
     */
    private String passWord;

    public String getServerURI() {
        return serverURI;
    }

    public void setServerURI(String serverURI) {
        this.serverURI = serverURI;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
