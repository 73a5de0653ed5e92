/*
 * Collects an outgoing message's recipients, sender nickname, subject, text and content through
 * chained setters, then passes them to an EmailCore in one send call. send builds and sends the
 * message on a new background thread and returns the result to the caller on the Android main
 * thread. The fields are read only inside that thread, so the setters should all be called before
 * send.
 */
package com.ralnerel.ai.android.email.mailService.old;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;

import javax.mail.Address;
import javax.mail.internet.MimeUtility;

public final class SendService {
    /**
     * Bound to the main looper, so results posted through it run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private EmailCore core;
    private Address[] to;
    private Address[] cc;
    private Address[] bcc;
    private String nickname;
    private String subject;
    private String text;
    private Object content;

    SendService() {
        this.core = new EmailCore();
    }

    SendService(Email.Config config) {
        this.core = new EmailCore(config);
    }

    public SendService setTo(String str) {
        to = MailAddressUtils.toArrays(str);
        return this;
    }

    public SendService setCc(String str) {
        cc = MailAddressUtils.toArrays(str);
        return this;
    }

    public SendService setBcc(String str) {
        bcc = MailAddressUtils.toArrays(str);
        return this;
    }

    /**
     * If MIME encoding of the display name fails, the earlier nickname is kept.
     */
    public SendService setNickname(String str) {
        try {
            this.nickname = MimeUtility.encodeText(str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this;
    }

    public SendService setSubject(String str) {
        this.subject = str;
        return this;
    }

    public SendService setText(String str) {
        this.text = str;
        return this;
    }

    public SendService setContent(Object content) {
        this.content = content;
        return this;
    }

    public void send(Email.GetSendCallback callback) {
        new Thread(() -> {
            // The message is built and sent on this worker thread. The wrapper callback posts each
            // outcome back through the main-thread handler before it reaches the caller.
            core.setMessage(nickname, to, cc, bcc, subject, text, content);
            core.send(new Email.GetSendCallback() {
                @Override
                public void onSuccess() {
                    handler.post(callback::onSuccess);
                }

                @Override
                public void onFailure(String e) {
                    handler.post(() -> callback.onFailure(e));
                }
            });
        }).start();
    }
}
