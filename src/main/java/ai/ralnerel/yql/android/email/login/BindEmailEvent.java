/*
 * Wraps an EmailConfig so the settings can travel to BindEmailFragment.onBindEmail, either posted
 * on the bus by ManualSettingActivity or passed directly by BindEmailFragment.bind. Every getter
 * reads through to the wrapped config, so with a null config each getter throws
 * NullPointerException.
 */
package ai.ralnerel.yql.android.email.login;

import ai.ralnerel.yql.android.email.EmailConfig;

public class BindEmailEvent {
    private EmailConfig config;

    public BindEmailEvent(EmailConfig config) {
        this.config = config;
    }

    public EmailConfig getConfig() {
        return config;
    }

    public String getAccount() {
        return config.getAccount();
    }

    public String getPassword() {
        return config.getPassword();
    }

    public String getRecHost() {
        return config.getRecHost();
    }

    public int getRecPort() {
        return config.getRecPort();
    }

    public boolean isRecUseSSL() {
        return config.isRecSSL();
    }

    public String getSendHost() {
        return config.getSendHost();
    }

    public int getSendPort() {
        return config.getSendPort();
    }

    public boolean isSendSSL() {
        return config.isSendSSL();
    }
}
