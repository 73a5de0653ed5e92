package ai.ralnerel.yql.android.base.bean.email;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One parsed mail. index is the IMAP sequence number in its folder, uid the folder's UID of the
 * mail (it names the cache directory of its inline parts).
 */
public class EmailMessage implements Serializable {
    private String folderName;
    private long uid;
    private int index;
    private String subject;
    /**
     * Sent time in milliseconds, 0 when the mail has no Date header.
     */
    private long sentDate;
    private EmailAddress sender;
    private List<EmailAddress> recipients = new ArrayList<>();
    private boolean read;
    private String content;
    private String contentAbstract;
    /**
     * Attachment name to its local path (null while not downloaded).
     */
    private Map<String, String> attachments = new LinkedHashMap<>();

    public EmailMessage(String folderName, long uid, int index) {
        this.folderName = folderName;
        this.uid = uid;
        this.index = index;
    }

    public String getFolderName() {
        return folderName;
    }

    public long getUid() {
        return uid;
    }

    public int getIndex() {
        return index;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate == null ? 0 : sentDate.getTime();
    }

    public EmailAddress getSender() {
        return sender;
    }

    public void setSender(EmailAddress sender) {
        this.sender = sender;
    }

    public List<EmailAddress> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<EmailAddress> recipients) {
        this.recipients = recipients;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentAbstract() {
        return contentAbstract;
    }

    public void setContentAbstract(String contentAbstract) {
        this.contentAbstract = contentAbstract;
    }

    public void addAddAttachment(String name, String path) {
        attachments.put(name, path);
    }
}
