/*
 * Contract for one email account: checking credentials, binding and unbinding, listing folders and
 * messages in pages, sending mail, and loading inline resources and a local script.
 */
package com.ralnerel.ai.android.servicemanager.email;

import ai.ralnerel.yql.android.base.bean.email.EmailFolder;
import ai.ralnerel.yql.android.base.bean.email.EmailMessage;

import java.util.List;

public interface EmailManager {

    void init();

    boolean isCanLogin(String host, String userName, String password, int port, boolean sslConnect);

    /**
     * Takes separate IMAP and SMTP hosts but a single port, imapPort, and a single sslConnect
     * flag.
     */
    int bindEmail(String imapHost, String smtpHost, String userName, String password, String key, int cycleTime, boolean sslConnect, String emailAddr, int imapPort, boolean rerunConfigure);

    List<EmailFolder> getFolders();

    List<EmailMessage> getInboxMails(int beginIndex, boolean update, boolean isDraft);

    List<EmailMessage> recOldEmails(int beginIndex, int type, String searchWords, boolean loadMore, boolean refresh);

    List<EmailMessage> recNewEmails(int beginIndex, int type, String latestId, boolean hasLabel, boolean hasRead);

    int sendEmail(List<String> to, List<String> bcc, List<String> cc, String content, String subject, List<String> replyID);

    boolean loadInlineRes(String inlineUrl, int status);

    boolean checkAccount();

    /**
     * The implementation carries this out as a logout on the email service.
     */
    void unbindEmail();

    String getLocalJS();

    String getCachePath();
}
