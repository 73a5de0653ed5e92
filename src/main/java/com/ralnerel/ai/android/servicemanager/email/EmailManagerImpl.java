/*
 * Stateless adapter that forwards each EmailManager call to the EmailService singleton with
 * arguments unchanged, so account state and folders live in that service. Any number of instances
 * therefore behave the same, and every result, including null or empty lists, is whatever the
 * service returns.
 */
package com.ralnerel.ai.android.servicemanager.email;

import ai.ralnerel.yql.android.base.bean.email.EmailFolder;
import ai.ralnerel.yql.android.base.bean.email.EmailMessage;

import com.ralnerel.ai.android.email.EmailService;

import java.util.List;

public class EmailManagerImpl implements EmailManager {

    @Override
    public boolean checkAccount() {
        return EmailService.getInstance().checkAccount();
    }

    @Override
    public void init() {
        // No setup happens here; all initialization is done by EmailService.init.
        EmailService.getInstance().init();
    }

    @Override
    public boolean isCanLogin(String host, String userName, String password, int port, boolean sslConnect) {
        return EmailService.getInstance().isCanLogin(host, userName, password, port, sslConnect);
    }

    @Override
    public int bindEmail(String imapHost, String smtpHost, String userName, String password, String key, int cycleTime, boolean sslConnect, String emailAddr, int imapPort, boolean rerunConfigure) {
        // The ten arguments pass in the same order, so a change to the service signature needs a
        // matching change here and in EmailManager.
        return EmailService.getInstance().bindEmail(imapHost, smtpHost, userName, password, key, cycleTime, sslConnect, emailAddr, imapPort, rerunConfigure);
    }

    @Override
    public List<EmailFolder> getFolders() {
        return EmailService.getInstance().getFolders();
    }

    @Override
    public List<EmailMessage> getInboxMails(int beginIndex, boolean update, boolean isDraft) {
        return EmailService.getInstance().getInboxMails(beginIndex, update, isDraft);
    }

    @Override
    public String getLocalJS() {
        // Takes no arguments, unlike EmailUtils.getLocalJS, which needs a Context and a file name.
        return EmailService.getInstance().getLocalJS();
    }

    @Override
    public String getCachePath() {
        return EmailService.getInstance().getCachePath();
    }

    @Override
    public List<EmailMessage> recOldEmails(int beginIndex, int type, String searchWords, boolean loadMore, boolean refresh) {
        return EmailService.getInstance().recOldEmails(beginIndex, type, searchWords, loadMore, refresh);
    }

    @Override
    public List<EmailMessage> recNewEmails(int beginIndex, int type, String latestId, boolean hasLabel, boolean hasRead) {
        return EmailService.getInstance().recNewEmails(beginIndex, type, latestId, hasLabel, hasRead);
    }

    @Override
    public int sendEmail(List<String> to, List<String> bcc, List<String> cc, String content, String subject, List<String> replyID) {
        return EmailService.getInstance().sendEmail(to, bcc, cc, content, subject, replyID);
    }

    @Override
    public boolean loadInlineRes(String inlineUrl, int status) {
        return EmailService.getInstance().loadInlineRes(inlineUrl, status);
    }

    @Override
    public void unbindEmail() {
        // Unbinding maps to EmailService.logout, the one method here whose service name differs
        // from the interface name.
        EmailService.getInstance().logout();
    }
}
