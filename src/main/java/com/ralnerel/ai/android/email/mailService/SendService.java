/*
 * Builds and sends one HTML mail, with optional file attachments, over the transport set up in the
 * given Session, logging in with the sender address and password. The body is a multipart whose
 * first part is the HTML content and whose later parts are the attachments. TO, CC and BCC
 * recipients are added one address at a time. It returns 0 when the transport accepted the message
 * and -1 on a messaging failure.
 */
package com.ralnerel.ai.android.email.mailService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class SendService {

    public int sendEmail(Session session, String from, String password, List<String> receivers,
                         List<String> cc, List<String> bcc, String subject, String content, List<String> attachment) {
        try {
            // getTransport picks the protocol from the Session's properties, and connect(user,
            // password) takes the host and port from them too.
            Transport transport = session.getTransport();
            transport.connect(from, password);
            // The inner try makes sure the connection is closed even when building or sending the
            // message fails.
            try {

            MimeMultipart mimeMultipart = new MimeMultipart();
            MimeBodyPart mimeBodyPart = new MimeBodyPart();
            // The content is always labelled as UTF-8 HTML.
            mimeBodyPart.setContent(content, "text/html;charset=utf-8");
            mimeMultipart.addBodyPart(mimeBodyPart);

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(from));
            message.setSubject(subject);

            addRecipients(message, receivers, Message.RecipientType.TO);
            addRecipients(message, cc, Message.RecipientType.CC);
            addRecipients(message, bcc, Message.RecipientType.BCC);

            if (attachment != null) {
                for (String a : attachment) {
                    MimeBodyPart filePart = new MimeBodyPart();

                    File file = new File(a);
                    // A path that does not exist is skipped without any error.
                    if (!file.exists()) continue;
                    DataSource source = new FileDataSource(a);
                    DataHandler dh = new DataHandler(source);
                    filePart.setDataHandler(dh);
                    try {
                        // encodeText encodes a non-ASCII file name for the header. If encoding
                        // fails, only that attachment is dropped.
                        String s = MimeUtility.encodeText(file.getName());
                        //这里根据文件名重命名了一下 要不然会出现文件名为乱码的情况
                        filePart.setFileName(s);

                        mimeMultipart.addBodyPart(filePart);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
            message.setContent(mimeMultipart);
            message.saveChanges();
            // getAllRecipients covers TO, CC and BCC, so all three lists receive the mail. If no
            // address was added, sending fails and -1 is returned.
            transport.sendMessage(message, message.getAllRecipients());
            } finally {
                transport.close();
            }
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            return -1;
        } catch (MessagingException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    private void addRecipients(Message message, List<String> receivers, Message.RecipientType to) {
        // A null or empty list adds nothing. An address that fails to parse is printed and
        // skipped, so the rest of the list is still added.
        if (receivers == null || receivers.size() == 0) return;
        for (String receiver : receivers) {
            try {
                message.addRecipient(to, new InternetAddress(receiver));
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }
    }
}
