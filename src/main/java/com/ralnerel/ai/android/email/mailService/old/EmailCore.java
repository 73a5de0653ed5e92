/*
 * Sends one mail through JavaMail. A constructor picks the account: the bound one from
 * EmailAccountStoreHelper, or a given Email.Config. setMessage stores the headers and body, and
 * send builds the MimeMessage, logs in over SMTP and reports the outcome to the callback.
 * setMessage must run before send; otherwise the recipients are null and the body is empty text.
 */
package com.ralnerel.ai.android.email.mailService.old;

import com.ralnerel.ai.android.email.Config;
import com.ralnerel.ai.android.email.db.EmailAccountStoreHelper;
import com.ralnerel.ai.android.email.utils.EmailUtils;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Builds one MimeMessage and sends it over SMTP. send() blocks, so it runs on SendService's thread.
 */
class EmailCore {
    private Config config;
    private String nickname;
    private Address[] to;
    private Address[] cc;
    private Address[] bcc;
    private String subject;
    private String text;
    private Object content;

    /**
     * Uses the bound mail account.
     */
    EmailCore() {
        this.config = EmailAccountStoreHelper.getConfig();
    }

    EmailCore(Email.Config config) {
        this.config = config;
    }

    /**
     * nickname is already MIME-encoded. content (a Multipart, or HTML text) wins over the plain
     * text.
     */
    void setMessage(String nickname, Address[] to, Address[] cc, Address[] bcc, String subject, String text, Object content) {
        this.nickname = nickname;
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
        this.subject = subject;
        this.text = text;
        this.content = content;
    }

    void send(Email.GetSendCallback callback) {
        // The bound account may be absent. In that case the callback fails at once and the network
        // is never touched.
        if (config == null) {
            callback.onFailure("no mail account");
            return;
        }
        try {
            Session session = Session.getInstance(EmailUtils.getProperties(config));
            MimeMessage message = new MimeMessage(session);
            String from = config.getAccount();
            message.setFrom(new InternetAddress(nickname == null ? from : nickname + " <" + from + ">"));
            message.setRecipients(Message.RecipientType.TO, to);
            message.setRecipients(Message.RecipientType.CC, cc);
            message.setRecipients(Message.RecipientType.BCC, bcc);
            message.setSubject(subject, "utf-8");
            // A Multipart is set as its own MIME structure. Any other non-null content is sent
            // with the UTF-8 HTML content type. Plain text is used only when content is null.
            if (content instanceof Multipart) {
                message.setContent((Multipart) content);
            } else if (content != null) {
                message.setContent(content, "text/html;charset=utf-8");
            } else {
                message.setText(text == null ? "" : text, "utf-8");
            }
            // saveChanges fills in derived headers, such as Message-ID and Content-Type, before
            // the message is sent.
            message.saveChanges();

            Transport transport = session.getTransport("smtp");
            try {
                // Host and port come from the session properties.
                transport.connect(from, config.getPassword());
                transport.sendMessage(message, message.getAllRecipients());
            } finally {
                // The connection is closed in finally, so a failed login or send does not leave it
                // open.
                transport.close();
            }
            // onSuccess runs only after sendMessage returns. Any MessagingException, including a
            // failed login, goes to onFailure with its message, and that message may be null.
            callback.onSuccess();
        } catch (MessagingException e) {
            e.printStackTrace();
            callback.onFailure(e.getMessage());
        }
    }
}
