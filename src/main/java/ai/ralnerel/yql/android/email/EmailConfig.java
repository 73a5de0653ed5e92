/*
 * Holder for one mail account's sign-in and its two servers, each given by host, port and an SSL
 * switch. It checks and defaults nothing, so an unset port reads 0 and unset text reads null.
 */
package ai.ralnerel.yql.android.email;

/**
 * Account and server settings from the bind screens (receive = IMAP, send = SMTP).
 */
public class EmailConfig {
    private String account;
    private String password;
    private String recHost;
    /**
     * Port of the receiving server; 0 until set.
     */
    private int recPort;
    /**
     * Whether the receiving connection uses SSL; false until set, and sendSSL works the same way
     * for sending.
     */
    private boolean recSSL;
    private String sendHost;
    private int sendPort;
    private boolean sendSSL;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRecHost() {
        return recHost;
    }

    public void setRecHost(String recHost) {
        this.recHost = recHost;
    }

    public int getRecPort() {
        return recPort;
    }

    public void setRecPort(int recPort) {
        this.recPort = recPort;
    }

    public boolean isRecSSL() {
        return recSSL;
    }

    public void setRecSSL(boolean recSSL) {
        this.recSSL = recSSL;
    }

    public String getSendHost() {
        return sendHost;
    }

    public void setSendHost(String sendHost) {
        this.sendHost = sendHost;
    }

    public int getSendPort() {
        return sendPort;
    }

    public void setSendPort(int sendPort) {
        this.sendPort = sendPort;
    }

    public boolean isSendSSL() {
        return sendSSL;
    }

    public void setSendSSL(boolean sendSSL) {
        this.sendSSL = sendSSL;
    }
}
