/*
 * Provides one shared mail client that app code uses to bind, verify, read and send mail for a
 * single account. bindEmail registers the account with the backend over Retrofit and, on a
 * successful HTTP status, saves a Config in the local account table. init then loads that Config
 * and builds the JavaMail Session. Every read method passes that Session to IMAPReceiverService,
 * and sendEmail passes it to SendService. The read methods return null while config, session or
 * receiverService is null, so init must run after binding and before any fetch. logout only
 * deletes the stored row, and the fields keep the old Config until init runs again.
 */
package com.ralnerel.ai.android.email;

import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.bean.email.EmailFolder;
import ai.ralnerel.yql.android.base.bean.email.EmailMessage;
import ai.ralnerel.yql.android.base.encryption.RSAEncryption;
import ai.ralnerel.yql.android.base.net.NetWorkManager;
import ai.ralnerel.yql.android.base.net.response.Response;

import android.text.TextUtils;

import com.sun.mail.imap.IMAPStore;
import com.ralnerel.ai.android.email.api.BindEmailInput;
import com.ralnerel.ai.android.email.api.EmailApiService;
import com.ralnerel.ai.android.email.db.EmailAccountStoreHelper;
import com.ralnerel.ai.android.email.mailService.IMAPReceiverService;
import com.ralnerel.ai.android.email.mailService.SendService;
import com.ralnerel.ai.android.email.utils.EmailUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.mail.Session;

import retrofit2.Call;

/**
 * config and session are replaced on each init call, while the two service objects are created
 * once and reused for the life of the singleton.
 */
public class EmailService {
    private Config config;
    private Session session;
    private IMAPReceiverService receiverService;
    private SendService sendService;
    private IMAPStore imapStore;

    /**
     * Tests IMAP credentials without saving them. It builds a throwaway Config, where the local
     * variable shadows the field, and returns true only if a connection succeeds. The shared
     * config and session are left untouched, and receiverService is created here if needed so this
     * works before init.
     */
    public boolean isCanLogin(String account, String pwd, String host, int port, boolean isSsl) {
        Config config = new Config();
        config.setAccount(account);
        config.setPassword(pwd);
        config.setImapHost(host);
        config.setImapPort(port);
        config.setImapSSL(isSsl);
        if (receiverService == null) {
            receiverService = new IMAPReceiverService();
        }
        return receiverService.canConnect(config);
    }

    /**
     * Private so that the only instance is the one built by EmailServiceHolder.
     */
    private EmailService() {
    }

    public void init() {
        // getConfig returns null when no account row exists, and every read method then returns
        // null because config is null.
        config = EmailAccountStoreHelper.getConfig();
        // The Session takes its properties from the stored Config, so a later bindEmail has no
        // effect on reads until init runs again.
        session = Session.getInstance(EmailUtils.getProperties(config));
        if (receiverService == null) {
            receiverService = new IMAPReceiverService();
        }
        if (sendService == null) {
            sendService = new SendService();
        }
    }

    /**
     * 绑定邮箱
     */
    public int bindEmail(String username, String pwd, String mailAddress, String type, String receiveHost, int receivePort, boolean receiveSsl,
                         String sendHost, int sendPort, boolean sendSsl) {
        // Returns the backend's response code, or -1 when the call throws an IOException, the HTTP
        // status is not successful, or the body is null. The password is RSA-encrypted only for
        // the request: the local Config keeps the plain value passed in, and it uses mailAddress,
        // not username, as the account.
        Response<Object, Object> resp = null;
        BindEmailInput input = new BindEmailInput();
        input.setAccount(username);
        input.setPassword(RSAEncryption.getInstance().encryptPKCS1(pwd));
        input.setMailAddress(mailAddress);
        input.setProtocol(type);
        input.setHost(receiveHost);
        input.setPort(receivePort);
        input.setSsl(receiveSsl);
        input.setTls(false);

        Call<Response<Object, Object>> respCall = getApi().bindEmail(input);
        try {
            // execute() is synchronous, so the calling thread blocks until the server answers or
            // the call fails.
            retrofit2.Response<Response<Object, Object>> response = respCall.execute();
            if (response.isSuccessful()) {
                resp = response.body();
                // The local row is replaced on any successful HTTP status, whatever code the body
                // itself carries.
                EmailAccountStoreHelper.insert(convertConfig(mailAddress, pwd, type, receiveHost, receivePort, receiveSsl,
                        sendHost, sendPort, sendSsl));
            } else {
                resp = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Example: a 500 status leaves resp null, so a placeholder with code -1 is returned.
        if (resp == null) {
            resp = new Response<>();
            resp.setCode(-1);
        }
        return resp.getCode();
    }

    /**
     * IMAP host, port and SSL are filled only when type equals "imap" ignoring case: "IMAP"
     * matches, "pop3" does not. SMTP fields are always set. type must be non-null or toLowerCase
     * throws.
     */
    private Config convertConfig(String mailAddress, String pwd, String type, String receiveHost, int receivePort, boolean receiveSsl,
                                 String sendHost, int sendPort, boolean sendSsl) {
        Config config = new Config();
        config.setAccount(mailAddress);
        config.setPassword(pwd);
        if (TextUtils.equals(type.toLowerCase(), "imap")) {
            config.setImapHost(receiveHost);
            config.setImapPort(receivePort);
            config.setImapSSL(receiveSsl);
        }
        config.setSmtpHost(sendHost);
        config.setSmtpPort(sendPort);
        config.setSmtpSSL(sendSsl);
        return config;
    }

    public List<EmailFolder> getFolders() {
        // Returns null rather than an empty list when not initialised. An empty list instead means
        // the connection worked but nothing was found, or the receiver caught an error.
        if (config == null) {
            return null;
        }
        if (receiverService == null) {
            return null;
        }
        if (session == null) {
            return null;
        }
        return receiverService.getFolders(session, config);
    }

    /**
     * 获取邮件列表
     *
     * @param count           获取新邮片封数量
     * @param withLocalPath   指定是否将body和附件通过本地路径返回，还是通过content返回
     * @param isParseHTMLBody 构造解析html成text
     */
    public List<EmailMessage> getInboxMails(int count, boolean withLocalPath, boolean isParseHTMLBody) {
        if (config == null) {
            return null;
        }
        if (receiverService == null) {
            return null;
        }
        if (session == null) {
            return null;
        }
        return receiverService.getInboxEmails(session, config, count, withLocalPath, isParseHTMLBody);
    }

    public String getLocalJS() {
        return EmailUtils.getLocalJS(BaseModule.getContext(), "mail.js");
    }

    public String getCachePath() {
        // The path is the app's files directory followed by "mail". Nothing here creates that
        // directory.
        return BaseModule.getContext().getFilesDir().getPath() + File.separator + "mail";
    }

    public boolean checkAccount() {
        // True when at least one account row exists. getCount yields 0 if the query fails, so an
        // error reads as no bound account.
        return EmailAccountStoreHelper.getCount() > 0;
    }

    /**
     * 接收老邮件
     *
     * @param count           接收邮箱封数
     * @param start           从哪封邮件对应的编号开始
     * @param folderName      邮件夹名
     * @param withLocalPath   指定是否将body和附件通过本地路径返回，还是通过content返回
     * @param isParseHTMLBody 构造解析html成text
     */
    public List<EmailMessage> recOldEmails(int count, int start, String folderName, boolean withLocalPath, boolean isParseHTMLBody) {
        if (config == null) {
            return null;
        }
        if (receiverService == null) {
            return null;
        }
        if (session == null) {
            return null;
        }
        // start becomes the receiver's end argument: the number of the oldest mail already loaded.
        // 0 means a first load of the newest count mails.
        return receiverService.recOldEmails(count, start, session, folderName, config, withLocalPath, isParseHTMLBody);
    }

    /**
     * 接收新邮件
     *
     * @param count           接收邮箱封数
     * @param start           从哪封邮件对应的编号开始
     * @param folderName      邮件夹名
     * @param withLocalPath   指定是否将body和附件通过本地路径返回，还是通过content返回
     * @param isParseHTMLBody 构造解析html成text
     */
    public List<EmailMessage> recNewEmails(int count, int start, String folderName, boolean withLocalPath, boolean isParseHTMLBody) {
        if (config == null) {
            return null;
        }
        if (receiverService == null) {
            return null;
        }
        if (session == null) {
            return null;
        }
        // start is the number of the newest mail already loaded. 0 falls back to fetching the
        // newest count mails.
        return receiverService.recNewEmails(count, start, session, folderName, config, withLocalPath, isParseHTMLBody);
    }

    public int sendEmail(List<String> receivers, List<String> cc, List<String> bcc, String subject, String content, List<String> attachment) {
        // The stored account and password are used both for the transport login and as the From
        // address. init must have run first, because config and sendService are dereferenced
        // directly.
        return sendService.sendEmail(session, config.getAccount(), config.getPassword(),
                receivers, cc, bcc, subject, content, attachment);
    }

    public boolean loadInlineRes(String folderName, int index) {
        // index is a 1-based IMAP message number within folderName.
        return receiverService.loadInlineRes(session, config, folderName, index);
    }

    public void logout() {
        EmailAccountStoreHelper.clear();
    }

    public static EmailApiService getApi() {
        // A new Retrofit proxy is created on each call from the shared NetWorkManager instance.
        return NetWorkManager.getInstance().getRetrofit().create(EmailApiService.class);
    }

    /**
     * Holder idiom: the JVM creates the single instance lazily, exactly once, on the first
     * getInstance call.
     */
    private static class EmailServiceHolder {
        private static EmailService service = new EmailService();
    }

    public static EmailService getInstance() {
        return EmailServiceHolder.service;
    }
}
