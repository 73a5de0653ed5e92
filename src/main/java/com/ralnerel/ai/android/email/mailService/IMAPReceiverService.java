/*
 * Reads mail over IMAP with JavaMail. Every public method opens an IMAPStore, directly or through
 * getFolderEmails. It then does one job: test a login, list folders, fetch a range of messages, or
 * load inline resources. It closes the store in finally through closeStore, so no connection
 * outlives the call. Messages are addressed by 1-based IMAP message number, and EmailParseUtils
 * converts each one together with its UID. Errors are printed and turned into false or a possibly
 * partial list rather than thrown.
 */
package com.ralnerel.ai.android.email.mailService;

import ai.ralnerel.yql.android.base.bean.email.EmailFolder;
import ai.ralnerel.yql.android.base.bean.email.EmailMessage;
import ai.ralnerel.yql.android.base.log.LogUtil;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;
import com.ralnerel.ai.android.email.Config;
import com.ralnerel.ai.android.email.utils.EmailParseUtils;
import com.ralnerel.ai.android.email.utils.EmailUtils;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;

public class IMAPReceiverService {
    private static final String TAG = "IMAPReceiverService";
    public static final int DEFAULT_REC_COUNT = 10;

    /**
     * 参考
     */
    public void receiverMailByIMAP(int port, Config config) {
        // Builds its own Session from config and only logs the names of the top-level folders; it
        // returns nothing.
        IMAPStore store = null;
        try {
            Session session = Session.getInstance(EmailUtils.getProperties(config));
            store = (IMAPStore) session.getStore("imap");
            store.connect(config.getImapHost(), config.getImapPort(), config.getAccount(), config.getPassword());
            Folder folders = store.getDefaultFolder();
            for (Folder f : folders.list()) {
                LogUtil.d("邮件文件夹", "" + f.getName());
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        } finally {
            closeStore(store);
        }
    }

    public boolean loadInlineRes(Session session, Config config, String folderName, int index) {
        IMAPStore store = null;
        try {
            store = (IMAPStore) session.getStore("imap");
            store.connect(config.getImapHost(), config.getImapPort(), config.getAccount(), config.getPassword());
            IMAPFolder folder = (IMAPFolder) store.getFolder(folderName);
            // The folder is opened READ_WRITE, so reading message content may set the seen flag on
            // the server.
            folder.open(Folder.READ_WRITE);
            Message message = folder.getMessage(index);
            long uid = folder.getUID(message);
            // Returns what loadRes reports, with the store still closed by finally. Any connection
            // or lookup failure falls through to false.
            return EmailParseUtils.loadRes(message, false, true, uid);
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        } finally {
            closeStore(store);
        }
        return false;
    }

    public List<EmailMessage> getInboxEmails(Session session, Config config, int count, boolean withLocalPath, boolean isParseHTMLBody) {
        // INBOX is the IMAP name reserved for the primary mailbox.
        return getFolderEmails("INBOX", session, config, count, withLocalPath, isParseHTMLBody);
    }


    public List<EmailMessage> getFolderEmails(String folderName, Session session, Config config, int count, boolean withLocalPath, boolean isParseHTMLBody) {
        List<EmailMessage> emails = new ArrayList<>();
        IMAPStore store = null;
        try {
            store = (IMAPStore) session.getStore("imap");
            store.connect(config.getImapHost(), config.getImapPort(), config.getAccount(), config.getPassword());
            IMAPFolder folder = (IMAPFolder) store.getFolder(folderName);
            folder.open(Folder.READ_WRITE);
            int mailCount = folder.getMessageCount();
            // Walks backwards from the newest message. With 25 messages and count 10, it reads
            // numbers 25 down to 16. With 3 messages, it reads 3, 2, 1 and returns when index
            // reaches 0.
            for (int i = 0; i < count; i++) {
                int index = mailCount - i;
                if (index < 1) return emails;
                Message message = folder.getMessage(index);
                long uid = folder.getUID(message);
                EmailMessage emailMessage = EmailParseUtils.convert(index, message, uid, withLocalPath, isParseHTMLBody);
                // convert may return null, and such messages are skipped, so the result can hold
                // fewer than count items.
                if (emailMessage != null) emails.add(emailMessage);
                LogUtil.e("IMAPReceiverService", "" + message.getSubject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStore(store);
        }
        return emails;
    }

    public boolean canConnect(Config config) {
        IMAPStore store = null;
        try {
            Session session = Session.getInstance(EmailUtils.getProperties(config));
            store = (IMAPStore) session.getStore("imap");
            // Any MessagingException from getStore or connect, such as a rejected login or an
            // unreachable host, leads to false. On success, true is returned after finally closes
            // the store.
            store.connect(config.getImapHost(), config.getImapPort(), config.getAccount(), config.getPassword());
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
            LogUtil.e("email login", "" + e.getMessage());
        } finally {
            closeStore(store);
        }
        return false;
    }

    public List<EmailFolder> getFolders(Session session, Config config) {
        List<EmailFolder> emailFolders = new ArrayList<>();
        IMAPStore store = null;
        try {
            store = (IMAPStore) session.getStore("imap");
            store.connect(config.getImapHost(), config.getImapPort(), config.getAccount(), config.getPassword());
            Folder folders = store.getDefaultFolder();
            // Only direct children of the root folder are listed, so nested folders are not
            // included. Each becomes an EmailFolder carrying just its name.
            for (Folder f : folders.list()) {
                LogUtil.d("邮件文件夹", "" + f.getName());
                EmailFolder folder = new EmailFolder();
                folder.setName(f.getName());
                emailFolders.add(folder);
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        } finally {
            closeStore(store);
        }
        return emailFolders;
    }

    /**
     * 接收新邮件
     *
     * @param num             邮件返回数
     * @param start           指定邮件编号(为最新的一封邮件的编号)
     * @param session         邮件连接服务
     * @param folderName      邮件夹名
     * @param config          邮件账户信息
     * @param isLocal         指定是否将body和附件通过本地路径返回，还是通过content返回
     * @param isParseHTMLBody 邮件body构造解析html成text
     */
    public List<EmailMessage> recNewEmails(int num, int start, Session session, String folderName, Config config, boolean isLocal, boolean isParseHTMLBody) {
        List<EmailMessage> emails = new ArrayList<>();
        IMAPStore store = null;
        try {
            store = (IMAPStore) session.getStore("imap");
            store.connect(config.getImapHost(), config.getImapPort(), config.getAccount(), config.getPassword());
            IMAPFolder folder = (IMAPFolder) store.getFolder(folderName);
            folder.open(Folder.READ_WRITE);
            // start 0 means nothing is loaded yet, so the newest num messages are fetched through
            // getFolderEmails. That call opens its own store while this one stays open.
            if (start == 0) {
                //如果最新邮件编号为0，那莫即去取第一次进入邮箱时的邮件
                emails = getFolderEmails(folderName, session, config, num, isLocal, isParseHTMLBody);
            } else {
                // Fetches every message newer than start, newest first, regardless of num. With
                // start 40 and 45 messages, it reads 45, 44, 43, 42, 41. If the count is not above
                // start, the list stays empty.
                int newMessageCount = folder.getMessageCount() - start;
                for (int i = newMessageCount; i > 0; i--) {
                    int index = start + i;
                    Message message = folder.getMessage(index);
                    long uid = folder.getUID(message);
                    EmailMessage emailMessage = EmailParseUtils.convert(index, message, uid, isLocal, isParseHTMLBody);
                    // Unlike getFolderEmails, a null result from convert is added to the list as
                    // is.
                    emails.add(emailMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStore(store);
        }
        return emails;
    }

    /**
     * 接收老邮件
     *
     * @param num             邮件返回数
     * @param end             指定邮件编号(为最老的一封邮件的编号)
     * @param session         邮件连接服务
     * @param folderName      邮件夹名
     * @param config          邮件账户信息
     * @param isLocal         指定是否将body和附件通过本地路径返回，还是通过content返回
     * @param isParseHTMLBody 邮件body构造解析html成text
     */
    public List<EmailMessage> recOldEmails(int num, int end, Session session, String folderName, Config config, boolean isLocal, boolean isParseHTMLBody) {
        List<EmailMessage> emails = new ArrayList<>();
        IMAPStore store = null;
        try {
            store = (IMAPStore) session.getStore("imap");
            store.connect(config.getImapHost(), config.getImapPort(), config.getAccount(), config.getPassword());
            IMAPFolder folder = (IMAPFolder) store.getFolder(folderName);
            folder.open(Folder.READ_WRITE);
            // end 0 means nothing is loaded yet, so this falls back to the newest num messages, as
            // recNewEmails does.
            if (end == 0) {
                //如果最老邮件编号为0，那莫即去取第一次进入邮箱时的邮件
                emails = getFolderEmails(folderName, session, config, num, isLocal, isParseHTMLBody);
            } else {
                // Reads the num messages just older than end, newest first: end 30 and num 10
                // gives 29 down to 20. getMessage throws for an index below 1. The catch then ends
                // the loop, and the messages read so far are returned.
                for (int i = 1; i <= num; i++) {
                    int index = end - i;
                    Message message = folder.getMessage(index);
                    long uid = folder.getUID(message);
                    EmailMessage emailMessage = EmailParseUtils.convert(index, message, uid, isLocal, isParseHTMLBody);
                    emails.add(emailMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStore(store);
        }
        return emails;
    }

    private static void closeStore(IMAPStore store) {
        // store is null when getStore failed. Close errors are printed, not thrown, so they never
        // replace the calling method's result.
        if (store == null) return;
        try {
            store.close();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

}
