package com.ralnerel.ai.android.email.mailService.old;

/**
 * Entry point of the builder-style sender: Email.sender().setTo(..).setSubject(..).send(callback).
 */
public final class Email {
    private Email() {
    }

    /**
     * Sends with the bound mail account.
     */
    public static SendService sender() {
        return new SendService();
    }

    public static SendService sender(Config config) {
        return new SendService(config);
    }

    /**
     * Account and SMTP server of a sender, in the same form as the bound account.
     */
    public static class Config extends com.ralnerel.ai.android.email.Config {
    }

    /**
     * SendService calls these on the main thread.
     */
    public interface GetSendCallback {
        void onSuccess();

        void onFailure(String e);
    }
}
