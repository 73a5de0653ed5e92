/*
 * Builds mail session Properties for SMTP, POP3 and IMAP from a Config, and reads a text asset
 * bundled with the Android app into a String. The two static helpers share no state and do not
 * call each other.
 */
package com.ralnerel.ai.android.email.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.ralnerel.ai.android.email.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class EmailUtils {

    /**
     * Each protocol gets keys only when both its host and port strings are non-empty, so a Config
     * with only an IMAP host yields only mail.imap.* entries. Auth is switched on for every
     * protocol that is configured.
     */
    public static Properties getProperties(Config config) {
        String smtpHost = config.getSmtpHost();
        String popHost = config.getPopHost();
        String imapHost = config.getImapHost();
        String smtpPort = String.valueOf(config.getSmtpPort());
        String popPort = String.valueOf(config.getPopPort());
        String imapPort = String.valueOf(config.getImapPort());
        Properties properties = new Properties();
        if (!TextUtils.isEmpty(smtpHost) && !TextUtils.isEmpty(smtpPort)) {
            properties.put("mail.smtp.host", smtpHost);
            properties.put("mail.smtp.auth", true);
            // With SSL, the port goes only to socketFactory.port, and fallback false rules out a
            // plain-socket retry. For example, port 465 with SSL sets
            // mail.smtp.socketFactory.port=465 and no mail.smtp.port.
            if (config.isSmtpSSL()) {
                properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                properties.put("mail.smtp.socketFactory.fallback", false);
                properties.put("mail.smtp.socketFactory.port", smtpPort);
            } else {
                // Without SSL, SMTP still requests STARTTLS, while POP3 and IMAP below get only a
                // plain port.
                properties.put("mail.smtp.starttls.enable", true);
                properties.put("mail.smtp.port", smtpPort);
            }
        }
        if (!TextUtils.isEmpty(popHost) && !TextUtils.isEmpty(popPort)) {
            properties.put("mail.pop3.host", popHost);
            properties.put("mail.pop3.auth", true);
            if (config.isPopSSL()) {
                properties.put("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                properties.put("mail.pop3.socketFactory.fallback", false);
                properties.put("mail.pop3.socketFactory.port", popPort);
            } else {
                properties.put("mail.pop3.port", popPort);
            }
        }
        if (!TextUtils.isEmpty(imapHost) && !TextUtils.isEmpty(imapPort)) {
            properties.put("mail.imap.host", imapHost);
            properties.put("mail.imap.auth", true);
            if (config.isImapSSL()) {
                properties.put("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                properties.put("mail.imap.socketFactory.fallback", false);
                properties.put("mail.imap.socketFactory.port", imapPort);
            } else {
                properties.put("mail.imap.port", imapPort);
            }
        }
        return properties;
    }

    /**
     * Returns the whole asset as a String, or null if opening or reading it throws IOException,
     * for example when the file name is not among the assets.
     */
    public static String getLocalJS(Context context,String filename){
        InputStream input = null;
        ByteArrayOutputStream outPut = null;
        try {
            AssetManager mAssetManager = context.getAssets();
            input = mAssetManager.open(filename);
            outPut = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len ;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while((len = input.read(buffer)) != -1){
                outPut.write(buffer, 0, len);
            }
            // Decodes with the platform default charset; the finally block still closes both
            // streams after this return.
            return new String(outPut.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure on one does not skip the other.
            try {
                if(outPut != null)
                    outPut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
