/*
 * Turns a JavaMail Message into an EmailMessage: subject, sent date, sender, TO/CC/BCC recipients,
 * read flag, HTML content and a short plain-text abstract. The body is read by walking multipart
 * trees recursively. Along the way, attachments and inline parts can be written to files under the
 * EmailService cache path, in a subdirectory named by a numeric key. loadRes does only that
 * file-saving walk, without building an EmailMessage. The header parsers return null when a header
 * is absent, and convert returns null if any step throws.
 */
package com.ralnerel.ai.android.email.utils;

import ai.ralnerel.yql.android.base.bean.email.EmailAddress;
import ai.ralnerel.yql.android.base.bean.email.EmailMessage;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.utils.FileUtils;

import android.text.TextUtils;
import android.util.Log;

import com.ralnerel.ai.android.email.EmailService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeUtility;

public class EmailParseUtils {
    public static EmailMessage convert(int folderId, Message msg, long loadMsgTime, boolean loadAttachments, boolean loadInLine) {
        long startTime1 = System.currentTimeMillis();
        // The EmailMessage is created before the try block, but the catch replaces it with null,
        // so callers get either a fully parsed message or null.
        EmailMessage message = new EmailMessage(msg.getFolder().getFullName(), loadMsgTime, folderId);
        try {
            /*** 邮件标题 :**/
            String subject = msg.getSubject();
            message.setSubject(subject);
            /*** 发件时间 :**/
            message.setSentDate(msg.getSentDate());
            /*** 发件人 :**/
            EmailAddress from = getFrom(msg);
            message.setSender(from);
            /*** 收件人 :**/
            List<EmailAddress> recipients = new ArrayList<>();
            // getReceiveAddress returns null when a header has no addresses, so each list is
            // checked before it is merged.
            List<EmailAddress> to = getReceiveAddress(msg, Message.RecipientType.TO);
            if (to != null) {
                recipients.addAll(to);
            }
            List<EmailAddress> cc = getReceiveAddress(msg, Message.RecipientType.CC);
            if (cc != null) {
                recipients.addAll(cc);
            }
            List<EmailAddress> bcc = getReceiveAddress(msg, Message.RecipientType.BCC);
            if (bcc != null) {
                recipients.addAll(bcc);
            }
            message.setRecipients(recipients);
            /*** 邮件是否已读 :**/
            message.setRead(msg.getFlags().contains(Flags.Flag.SEEN));

            Log.e("耗时：", (System.currentTimeMillis() - startTime1) + "");
            long startTime = System.currentTimeMillis();
            /*** 解析内容 :**/
            parseContent(loadMsgTime, message, msg, loadAttachments, loadInLine);
            Log.e("解析content耗时：", (System.currentTimeMillis() - startTime) + "");

        } catch (Exception e) {
            message = null;
            e.printStackTrace();
        }
        return message;
    }

    public static boolean loadRes(Multipart multipart, boolean loadAttachments, boolean loadInLine, long loadMsgTime) {
        try {
            // text parts are skipped and nested multiparts are walked recursively. A part marked
            // "attachment" is saved only when loadAttachments is set. Every other part, including
            // an attachment when loadAttachments is false, is saved as inline data if loadInLine
            // is set.
            for (int i = 0; i < multipart.getCount(); i++) {
                BodyPart bodyPart = multipart.getBodyPart(i);
                if (bodyPart.isMimeType("text/*")) {
                    continue;
                }
                if (bodyPart.isMimeType("multipart/*")) {
                    Multipart multipart1 = ((Multipart) bodyPart.getContent());
                    loadRes(multipart1, loadAttachments, loadInLine, loadMsgTime);
                } else {
                    if (loadAttachments && TextUtils.equals(bodyPart.getDisposition(), "attachment")) {
                        //获取附件
                        downloadAttachment(bodyPart, loadMsgTime);
                    } else {
                        if (loadInLine) {
                            //内嵌数据
                            loadInlineRes(bodyPart, loadMsgTime);
                        }
                    }
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean loadRes(Message msg, boolean loadAttachments, boolean loadInLine, long loadMsgTime) {
        try {
            // A single-part message has nothing to save, so nothing is done.
            if (msg.isMimeType("multipart/*")) {
                Multipart multipart = ((Multipart) msg.getContent());
                loadRes(multipart, loadAttachments, loadInLine, loadMsgTime);
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only the first From address is used. A missing personal name becomes "", and an encoded name
     * is decoded.
     */
    public static EmailAddress getFrom(Message msg) throws MessagingException, UnsupportedEncodingException {
        Address[] froms = msg.getFrom();
        if (froms == null || froms.length < 1) {
            return null;
        } else {
            // Type code 3 marks the sender, next to the 0, 1 and 2 that getReceiveAddress uses for
            // TO, CC and BCC.
            EmailAddress address = new EmailAddress(3);
            InternetAddress mail = (InternetAddress) froms[0];
            String name = mail.getPersonal();
            address.setName(name != null ? MimeUtility.decodeText(name) : "");
            address.setAddress(mail.getAddress());
            return address;
        }
    }

    public static List<EmailAddress> getReceiveAddress(Message msg, Message.RecipientType type) throws
            MessagingException, UnsupportedEncodingException {
        Address[] recipients;
        List<EmailAddress> recipientList = new ArrayList<>();
        // With a null type, every recipient is read, but none of the branches below matches. The
        // result is then an empty list rather than null.
        if (type == null) {
            recipients = msg.getAllRecipients();
        } else {
            recipients = msg.getRecipients(type);
        }
        if (recipients == null || recipients.length < 1) {
            return null;
        }

        InternetAddress address;
        int total = recipients.length;
        for (int i = 0; i < total; i++) {
            address = (InternetAddress) recipients[i];
            EmailAddress emailAddress = null;
            if (type == Message.RecipientType.TO) {
                emailAddress = new EmailAddress(0);
            } else if (type == Message.RecipientType.CC) {
                emailAddress = new EmailAddress(1);
            } else if (type == Message.RecipientType.BCC) {
                emailAddress = new EmailAddress(2);
            }

            if (emailAddress != null) {
                // When there is no personal name, the name is left unset. Unlike getFrom, it is
                // not set to "".
                if (address.getPersonal() != null) {
                    emailAddress.setName(MimeUtility.decodeText(address.getPersonal()));
                }
                emailAddress.setAddress(address.getAddress());
                recipientList.add(emailAddress);
            }
        }
        return recipientList;
    }

    /**
     * 解析邮件内容及内容摘要
     *
     * @param message 解析结果
     * @param msg     邮件
     * @exception MessagingException
     * @exception IOException
     */
    public static void parseContent(long folderId, EmailMessage message, Message msg, boolean loadAttachments, boolean loadInLine)
            throws IOException, MessagingException {
        // Two buffers are filled: contentSb for the HTML body and contentAbsSb for plain text used
        // as the abstract.
        StringBuilder contentSb = new StringBuilder();
        StringBuilder contentAbsSb = new StringBuilder();
        // For a single text part, the same text goes into both content and abstract, whatever its
        // subtype.
        if (msg.isMimeType("text/*")) {
            contentSb.append(msg.getContent());
            contentAbsSb.append(msg.getContent());
        } else if (msg.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) msg.getContent();
            parseMultiPart(folderId, contentSb, contentAbsSb, multipart, message, loadAttachments, loadInLine);
        }
        String contentString = contentSb.toString();
        message.setContent(contentString);
        /*** 邮件内容摘要 :**/
        String contentAbsString = contentAbsSb.toString();
        // When no plain-text part was found, for example in an HTML-only mail, the abstract falls
        // back to the full content.
        if (TextUtils.isEmpty(contentAbsString)) {
            contentAbsString = contentString;
        }
        message.setContentAbstract(contentAbsString);
    }

    /**
     * 处理Multipart组
     *
     * @param multipart
     * @throws MessagingException
     * @throws IOException
     */
    private static void parseMultiPart(long folderId, StringBuilder contentSb, StringBuilder contentAbsSb, Multipart
            multipart, EmailMessage message, boolean loadAttachments, boolean loadInLine) throws MessagingException, IOException {
        int count = multipart.getCount();
        for (int i = 0; i < count; i++) {
            BodyPart bodyPart = multipart.getBodyPart(i);
            /*** 邮件内容 :**/
            if (bodyPart.isMimeType("text/html")) {
                // Every HTML part, including those in nested multiparts, is appended in document
                // order.
                contentSb.append(bodyPart.getContent());
            } else if (bodyPart.isMimeType("text/plain")) {
                // The 50-character check is made before each append, and a whole part is appended
                // each time. For example, after a 30-character part the next part is added in
                // full, even if it is 200 characters long. Once the buffer reaches 50 or more
                // characters, later plain parts are dropped.
                if (contentAbsSb.length() < 50) {
                    contentAbsSb.append(bodyPart.getContent());
                }
            } else if (bodyPart.isMimeType("multipart/*")) {
                //递归再解析该类型
                Multipart multipart1 = ((Multipart) bodyPart.getContent());
                parseMultiPart(folderId, contentSb, contentAbsSb, multipart1, message, loadAttachments, loadInLine);
            } else {
                //文件
                String disposition = bodyPart.getDisposition();
                if (TextUtils.equals(disposition, "attachment")) {
                    //附件
                    String fileName = bodyPart.getFileName();
                    // Only RFC 2047 encoded names (those starting with "=?") are decoded; every
                    // named attachment is recorded on the message here.
                    if (fileName != null && fileName.startsWith("=?")) {
                        // Only RFC 2047 encoded names (those starting with "=?") are decoded;
                        // every named attachment is recorded on the message here.
                        fileName = MimeUtility.decodeText(fileName);
                    }
                    if (fileName != null) {
                        message.addAddAttachment(fileName, null);
                    }
                    // The attachment is listed on the message even when its bytes are not
                    // downloaded.
                    if (loadAttachments) {
                        //获取附件
                        downloadAttachment(bodyPart, folderId);
                    }
                } else if (loadInLine) {
                    //内嵌数据
                    loadInlineRes(bodyPart, folderId);
                }
            }
        }
    }

    private static boolean downloadAttachment(BodyPart bodyPart, long folderId) {
        try {
            String fileName = bodyPart.getFileName();
            if (fileName != null && fileName.startsWith("=?")) {
                fileName = MimeUtility.decodeText(fileName);
            }
            // keep only the name part so the file stays inside the cache directory
            if (fileName != null) {
                fileName = new File(fileName).getName();
            }
            LogUtil.e("附件", fileName + "");

            // Files go into the cache path plus a subdirectory named by the given number, which is
            // created if it is missing.
            String absoluteDir = EmailService.getInstance().getCachePath() + File.separator + folderId;
            new File(absoluteDir).mkdirs();
            String path = absoluteDir + File.separator + fileName;
            /***  创建文件 **/
            File file = new File(path);
            // An existing file is deleted and a missing one is created first. The content is
            // written only if that delete or create returns true.
            if ((file.exists() ? file.delete() : file.createNewFile())) {
                FileUtils.writeData2File(bodyPart.getInputStream(), path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any error is logged and reported as false. The callers in this class ignore the
            // result.
            return false;
        }
        return true;
    }

    private static boolean loadInlineRes(BodyPart bodyPart, long folderId) {

        try {
            String fileName = bodyPart.getFileName();
            if (fileName != null && fileName.startsWith("=?")) {
                fileName = MimeUtility.decodeText(fileName);
            }
            //内嵌文件
            if (bodyPart instanceof MimeBodyPart) {
                MimeBodyPart imageBody = (MimeBodyPart) bodyPart;
                String contentId = imageBody.getContentID();
                if (!TextUtils.isEmpty(contentId)) {
                    contentId = contentId.replace("<", "").replace(">", "");
                    // keep only the name part so the file stays inside the cache directory
                    contentId = new File(contentId).getName();
                    String absoluteDir = EmailService.getInstance().getCachePath() + File.separator + folderId;
                    //创建附件文件夹
                    FileUtils.checkFileExist(absoluteDir, contentId);
                    String path = absoluteDir + File.separator + contentId;
                    /***  创建文件 **/
                    File file = new File(path);
                    if ((file.exists() ? file.delete() : file.createNewFile())) {
                        FileUtils.writeData2File(bodyPart.getInputStream(), path);
                    }
                    // The raw Content-ID is logged here, not the cleaned file name that was used.
                    LogUtil.e("内嵌文件", "contentId:" + imageBody.getContentID() + " " + fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
