/*
 * Holds the mail account's credentials and its IMAP, SMTP and POP3 server settings as a mutable
 * bean. The IMAP and SMTP groups have both setters and getters. The POP3 fields have getters only,
 * so they keep null, 0 and false. EmailCore builds its session properties from this object and
 * logs in with its account and password.
 */
package com.ralnerel.ai.android.email;

/**
 * The bound mail account and its servers, as stored in EmailAccountStore. POP3 is never set, so
 * its getters return the defaults.
 */
public class Config {
    private String account;
    /**
     * This is the value passed to transport.connect at send time, so it must be exactly what the
     * mail server accepts.
     */
    private String password;
    private String imapHost;
    /**
     * The ports stay at the int default of 0 until they are set, and 0 is not a usable port.
     */
    private int imapPort;
    private boolean imapSSL;
    private String smtpHost;
    private int smtpPort;
    private boolean smtpSSL;
    private String popHost;
    private int popPort;
    private boolean popSSL;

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

    public String getImapHost() {
        return imapHost;
    }

    public void setImapHost(String imapHost) {
        this.imapHost = imapHost;
    }

    public int getImapPort() {
        return imapPort;
    }

    public void setImapPort(int imapPort) {
        this.imapPort = imapPort;
    }

    public boolean isImapSSL() {
        return imapSSL;
    }

    public void setImapSSL(boolean imapSSL) {
        this.imapSSL = imapSSL;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public int getSmtpPort() {
        return smtpPort;
    }

    public void setSmtpPort(int smtpPort) {
        this.smtpPort = smtpPort;
    }

    public boolean isSmtpSSL() {
        return smtpSSL;
    }

    public void setSmtpSSL(boolean smtpSSL) {
        this.smtpSSL = smtpSSL;
    }

    public String getPopHost() {
        return popHost;
    }

    public int getPopPort() {
        return popPort;
    }

    public boolean isPopSSL() {
        return popSSL;
    }
}
