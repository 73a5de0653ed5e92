/*
 * A write-only request body for binding a mail account. Callers fill it through setters and it is
 * serialized as it stands; there are no getters or checks.
 */
package com.ralnerel.ai.android.email.api;

import java.io.Serializable;

/**
 * Body of bindEmail: the receiving server of the account. password is RSA-encrypted.
 */
@SuppressWarnings("unused")
public class BindEmailInput implements Serializable {
    private String account;
    private String password;
    private String mailAddress;
    private String protocol;
    private String host;
    private int port;
    /**
     * ssl and tls are independent flags. Both may be true or both false, and nothing here keeps
     * them exclusive.
     */
    private boolean ssl;
    private boolean tls;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    public void setTls(boolean tls) {
        this.tls = tls;
    }
}
