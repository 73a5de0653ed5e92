/*
 * Represents a chat message built on MessageInputModel. The build methods fill a typed content
 * bean, the sender id and a numeric content type; the readers turn that content back into a typed
 * bean or a display string. Content may sit on the message either as a bean or as raw JSON text.
 * Each reader therefore first checks the runtime class, and otherwise parses through Gson with the
 * class chosen by msgContentType. The code pairs 101 with text, 102 image, 103 file, 104 feedback,
 * 105 voice and 106 combined; any other code reads as an unknown message.
 */
package ai.ralnerel.yql.android.im.model;

import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.bean.CombineMsgContent;
import ai.ralnerel.yql.android.base.bean.FeedbackMsgContent;
import ai.ralnerel.yql.android.base.bean.FileMsgContent;
import ai.ralnerel.yql.android.base.bean.ImageMsgContent;
import ai.ralnerel.yql.android.base.bean.MsgContent;
import ai.ralnerel.yql.android.base.bean.TextInputMsgContent;
import ai.ralnerel.yql.android.base.bean.TextMsgContent;
import ai.ralnerel.yql.android.base.bean.UserInfo;
import ai.ralnerel.yql.android.base.bean.VoiceMsgContent;
import ai.ralnerel.yql.android.base.utils.CommonUtils;
import ai.ralnerel.yql.android.im.IMManager;
import ai.ralnerel.yql.android.im.R;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * 消息内容实体类
 */

public class Message extends MessageInputModel implements Serializable,Cloneable {

    private long sequenceId;//消息序号

    /**
     * Only a status of 0 lets isCanForward and isCanCollect return true; any other value blocks
     * both.
     */
    public int status;// 消息状态

    public long timestamp;                      // 客户端消息发送时间

    public int direction;                       // 消息类型,发送还是接收

    /**
     * Compared first in equals; when either side lacks it, equality falls back to msgId.
     */
    public String timelineId;

    /**
     * Set by the file, image and voice builders and held on the message itself, not inside the
     * content bean.
     */
    public String fileLocalPath;

    public String getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(String timelineId) {
        this.timelineId = timelineId;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    // 客户端消息发送时间
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public String generateId(){
        // Joins CommonUtils.getAndroidId() and a random UUID with a hyphen; the UUID part makes
        // each call's result differ.
        return CommonUtils.getAndroidId() + "-" + UUID.randomUUID().toString();
    }

    /**
     * Builds a text message. With persist true, the content is a TextMsgContent marked with setAll
     * and typed mention, and userIds is ignored. Otherwise it is a TextInputMsgContent that
     * becomes a mention only when userIds is non-empty: two ids give a mention of those two users,
     * while null or an empty list leaves plain text. This is the only builder here that also
     * assigns a fresh msgId.
     */
    public void buildMessage(String text, String fromId, List<String> userIds, boolean persist) {
        TextInputMsgContent textInput;
        if (persist) {
            textInput = new TextMsgContent();
        } else {
            textInput = new TextInputMsgContent();
        }
        textInput.setText(text);
        if (persist) {
            ((TextMsgContent) textInput).setAll(true);
            textInput.setType("mention");
        } else if (userIds != null && userIds.size() > 0){
            textInput.setMentions(userIds);
            textInput.setType("mention");
        }
        setContent(textInput);
        setMsgId(generateId());
        setFromId(fromId);
        setMsgContentType(101);
    }

    public void buildFileMessage(String url, String fileLocalPath, String ext, long fileSize, String fileName, String fromId) {
        // Uses content version "1".
        buildFileMessage(url, fileLocalPath, ext, fileSize, fileName, fromId, "1");
    }

    /**
     * Fills voice content with url, extension, size, name, length and the given version, keeps the
     * local path on the message and sets type 105. It assigns no msgId, like the other media
     * builders.
     */
    public void buildVoiceMessage(String url, String fileLocalPath, String ext, long fileSize, String fileName, long length, String fromId, String version) {
        VoiceMsgContent voiceMsgContent = new VoiceMsgContent();
        voiceMsgContent.setUrl(url);
        voiceMsgContent.setExt(ext);
        voiceMsgContent.setFileSize(fileSize);
        voiceMsgContent.setFileName(fileName);
        setFileLocalPath(fileLocalPath);
        setContent(voiceMsgContent);
        voiceMsgContent.setLength(length);
        setFromId(fromId);
        voiceMsgContent.setVer(version);
        setMsgContentType(105);
    }

    /**
     * Same as the versioned overload above with version fixed at "1". The two bodies are kept in
     * step by hand, so a field added to one must also be added to the other.
     */
    public void buildVoiceMessage(String url, String fileLocalPath, String ext, long fileSize, String fileName, long length, String fromId) {
        VoiceMsgContent voiceMsgContent = new VoiceMsgContent();
        voiceMsgContent.setUrl(url);
        voiceMsgContent.setExt(ext);
        voiceMsgContent.setFileSize(fileSize);
        voiceMsgContent.setFileName(fileName);
        setFileLocalPath(fileLocalPath);
        setContent(voiceMsgContent);
        voiceMsgContent.setLength(length);
        setFromId(fromId);
        voiceMsgContent.setVer("1");
        setMsgContentType(105);
    }

    /**
     * Bundles the given message ids from groupId under a title and text. The sender id is written
     * both into the content bean and onto the message itself.
     */
    public void buildCombineMessage(String title, String text,String groupId, String[] msgIds, String fromId) {
        CombineMsgContent combineMsgContent = new CombineMsgContent();
        combineMsgContent.setGroupId(groupId);
        combineMsgContent.setTitle(title);
        combineMsgContent.setMsgIds(msgIds);
        combineMsgContent.setText(text);
        combineMsgContent.setFromId(fromId);
        setContent(combineMsgContent);
        setFromId(fromId);
        setMsgContentType(106);
    }

    /**
     * Sets type 103, which getMsgContent maps back to FileMsgContent when the content is read
     * later.
     */
    public void buildFileMessage(String url, String fileLocalPath, String ext, long fileSize, String fileName, String fromId, String version) {
        FileMsgContent fileMsgContent = new FileMsgContent();
        fileMsgContent.setUrl(url);
        fileMsgContent.setExt(ext);
        fileMsgContent.setFileSize(fileSize);
        fileMsgContent.setFileName(fileName);
        setFileLocalPath(fileLocalPath);
        setContent(fileMsgContent);
        setFromId(fromId);
        fileMsgContent.setVer(version);
        setMsgContentType(103);
    }

    public void buildImageMessage(String url, String middleImage, String thumbnailImage, String fileLocalPath, String ext, long fileSize, String fileName, int imgWidth, int imgHeight, String fromId) {
        // Delegates with content version "1".
        buildImageMessage(url, middleImage, thumbnailImage, fileLocalPath, ext, fileSize, fileName, imgWidth, imgHeight, fromId, "1");
    }

    /**
     * 构建图片消息
     *
     * @param url            url地址
     * @param middleImage    中图片
     * @param thumbnailImage 缩略图片
     * @param fileLocalPath  本地地址
     * @param ext            文件类型
     * @param fileSize       文件大小
     * @param fileName       文件名
     * @param imgWidth       图片宽
     * @param imgHeight      图片高
     * @param fromId         发送人id
     */
    public void buildImageMessage(String url, String middleImage, String thumbnailImage, String fileLocalPath, String ext, long fileSize, String fileName, int imgWidth, int imgHeight, String fromId, String version) {
        // Size, extension, name, both image variants and url all go into the content bean; only
        // fileLocalPath goes onto the message, and type 102 pairs with ImageMsgContent on
        // read-back.
        ImageMsgContent imageMsgContent = new ImageMsgContent();
        imageMsgContent.setImgHeight(imgHeight);
        imageMsgContent.setImgWidth(imgWidth);
        imageMsgContent.setExt(ext);
        imageMsgContent.setFileName(fileName);
        imageMsgContent.setFileSize(fileSize);
        imageMsgContent.setMiddleImage(middleImage);
        imageMsgContent.setThumbnailImage(thumbnailImage);
        imageMsgContent.setUrl(url);
        setFileLocalPath(fileLocalPath);
        setContent(imageMsgContent);
        setFromId(fromId);
        imageMsgContent.setVer(version);
        setMsgContentType(102);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if(!(obj instanceof Message)){
            return false;
        }
        Message message = (Message)obj;
        // Prefers timelineId when both sides have one; if either is null or empty, msgId is
        // compared instead. For example, the same msgId with timelineIds null and "t1" is equal,
        // but the same msgId with "t1" and "t2" is not.
        if (TextUtils.isEmpty(timelineId) || TextUtils.isEmpty(message.getTimelineId())) {
            return TextUtils.equals(msgId, message.getMsgId());
        }
        return TextUtils.equals(timelineId, message.getTimelineId());
    }

    public MsgContent getMsgContent() {
        Gson gson = new Gson();
        // String content is taken as JSON. Any other object is written to JSON and read back as
        // the class for msgContentType, so edits to the returned bean do not reach the stored
        // content. A null content serializes to the JSON literal null and yields null for the
        // known types.
        MsgContent t = getMsgContent(gson, (getContent() instanceof String) ? (String) getContent() : gson.toJson(getContent()));
        return t;
    }

    /**
     * 获取对应消息内容
     */
    public MsgContent getMsgContent(Gson gson, String content) {
        // A null Gson is replaced with a fresh instance; this is how the one-argument overload
        // calls in.
        if (gson == null) {
            gson = new Gson();
        }
        // Only the type code picks the target class; fields absent from the JSON stay at their
        // defaults in the parsed bean.
        if (msgContentType == 101) {
            TextMsgContent textMsgBean = gson.fromJson(content, TextMsgContent.class);
            return textMsgBean;
        } else if (msgContentType == 103) {
            FileMsgContent fileMsgContent = gson.fromJson(content, FileMsgContent.class);
            return fileMsgContent;
        } else if (msgContentType == 102) {
            ImageMsgContent imageMsgContent = gson.fromJson(content, ImageMsgContent.class);
            return imageMsgContent;
        } else if (msgContentType == 104) {
            FeedbackMsgContent feedbackMsgContent = gson.fromJson(content, FeedbackMsgContent.class);
            return feedbackMsgContent;
        } else if (msgContentType == 105) {
            VoiceMsgContent voiceMsgContent = gson.fromJson(content, VoiceMsgContent.class);
            return voiceMsgContent;
        } else if (msgContentType == 106) {
            CombineMsgContent combineMsgContent = gson.fromJson(content, CombineMsgContent.class);
            return combineMsgContent;
        }
        // Codes outside 101 to 106 get a text bean holding the localized unknown-message string
        // from BaseModule's context.
        TextMsgContent msgBean = new TextMsgContent();
        msgBean.setText(BaseModule.getContext().getString(R.string.unknown_message));
        return msgBean;
    }

    public MsgContent getMsgContent(String content) {
        return getMsgContent(null, content);
    }

    /**
     * 显示内容
     */
    public String getDisplayContent() {
        if (msgContentType == 101) {
            // Returns the raw text. A TextInputMsgContent built with persist false is not a
            // TextMsgContent, so it takes the else branch and goes through the JSON round trip
            // into a TextMsgContent.
            if (getContent() instanceof TextMsgContent) {
                TextMsgContent textMsgBean = (TextMsgContent) getContent();
                return textMsgBean.getText();
            } else {
                TextMsgContent textMsgBean = (TextMsgContent) getMsgContent();
                return textMsgBean.getText();
            }
        } else if (msgContentType == 102) {
            // Image, voice and combined messages show a fixed localized label; file messages
            // append the file name to their label instead.
            return IMManager.getClient().getContext().getString(R.string.picture_message_content);
        } else if (msgContentType == 103) {
            String fileName;
            // Uses the bean directly when it is already typed, otherwise parses the stored content
            // to reach the file name.
            if (getContent() instanceof FileMsgContent) {
                FileMsgContent fileMsgContent = (FileMsgContent) getContent();
                fileName = fileMsgContent.getFileName();
            } else {
                FileMsgContent fileMsgContent = (FileMsgContent) getMsgContent();
                fileName = fileMsgContent.getFileName();
            }
            return IMManager.getClient().getContext().getString(R.string.file_message_content) + fileName;
        } else if (msgContentType == 104) {
            FeedbackMsgContent feedbackMsgContent;
            if (getContent() instanceof FeedbackMsgContent) {
                feedbackMsgContent = (FeedbackMsgContent) getContent();
            } else {
                feedbackMsgContent = (FeedbackMsgContent) getMsgContent();
            }
            StringBuilder str;
            // Each feedback type builds a sentence from the acting user's name and a localized
            // phrase; unmatched types show the unknown-message string.
            switch (feedbackMsgContent.getType()) {
                case "notice":
                    str = new StringBuilder(feedbackMsgContent.getUserName() + IMManager.getClient().getContext().getString(R.string.publish_notice) + feedbackMsgContent.getText());
                    break;
                case "invitation":
                    str = new StringBuilder(feedbackMsgContent.getUserName() + IMManager.getClient().getContext().getString(R.string.invitation));
                    // Names are joined with "、", and the list stops after the sixth name. At index
                    // 5, if more names remain, the etc string is appended instead of a separator.
                    // With eight users, names one to six are listed followed by etc; with exactly
                    // six, all six are listed and no etc is added.
                    for (int i = 0; i < feedbackMsgContent.getUserInfos().size(); i++) {
                        str.append(((UserInfo) feedbackMsgContent.getUserInfos().get(i)).getUserName());
                        if (i == 5 && i + 1 < feedbackMsgContent.getUserInfos().size()) {
                            str.append(IMManager.getClient().getContext().getString(R.string.etc));
                            break;
                        }
                        if (i + 1 < feedbackMsgContent.getUserInfos().size()) {
                            str.append("、");
                        }
                    }
                    str.append(IMManager.getClient().getContext().getString(R.string.invitation_join_group));
                    break;
                case "updateGroupName":
                    str = new StringBuilder(feedbackMsgContent.getUserName() + IMManager.getClient().getContext().getString(R.string.change_group_name) + feedbackMsgContent.getText());
                    break;
                case "deleteGroupUser":
                    str = new StringBuilder(feedbackMsgContent.getUserName() + IMManager.getClient().getContext().getString(R.string.has));
                    // Same six-name limit and separator rule as the invitation list above.
                    for (int i = 0; i < feedbackMsgContent.getUserInfos().size(); i++) {
                        str.append(((UserInfo) feedbackMsgContent.getUserInfos().get(i)).getUserName());
                        if (i == 5 && i + 1 < feedbackMsgContent.getUserInfos().size()) {
                            str.append(IMManager.getClient().getContext().getString(R.string.etc));
                            break;
                        }
                        if (i + 1 < feedbackMsgContent.getUserInfos().size()) {
                            str.append("、");
                        }
                    }
                    str.append(IMManager.getClient().getContext().getString(R.string.remove_user));
                    break;
                default:
                    str = new StringBuilder(IMManager.getClient().getContext().getString(R.string.unknown_message));
            }
            return str.toString();
        } else if (msgContentType == 105) {
            return IMManager.getClient().getContext().getString(R.string.voice_message_content);
        } else if(msgContentType == 106) {
            return IMManager.getClient().getContext().getString(R.string.combine_message_content);
        }
        return IMManager.getClient().getContext().getString(R.string.unknown_message);
    }

    public boolean isMediaMessage(){
        //图片、语音、文件
        return msgContentType == 103 || msgContentType == 102 || msgContentType == 105;
    }

    /**
     * Forwarding allows file, image, text and combined messages, and so excludes voice and
     * feedback.
     */
    public boolean isCanForward() {
        if (status != 0){
            return false;
        }
        //图片、文件、文本、合并消息
        return msgContentType == 103 || msgContentType == 102 || msgContentType == 101 || msgContentType == 106;
    }

    /**
     * Collecting differs from forwarding by allowing voice and excluding combined messages.
     */
    public boolean isCanCollect() {
        if (status != 0){
            return false;
        }
        //图片、文件、文本、语音
        return msgContentType == 103 || msgContentType == 102 || msgContentType == 101 || msgContentType == 105;
    }

    public boolean isMediaUploaded() {
        //图片、语音、文件
        // Uploaded means the content has a non-empty url. Every non-media type reports false.
        if (msgContentType == 103) {
            // Each branch parses through getMsgContent, so the check works whether the content is
            // a bean or JSON text.
            FileMsgContent fileMsgContent = (FileMsgContent) getMsgContent();
            return !TextUtils.isEmpty(fileMsgContent.getUrl());
        } else if (msgContentType == 102) {
            ImageMsgContent imageMsgContent = (ImageMsgContent) getMsgContent();
            return !TextUtils.isEmpty(imageMsgContent.getUrl());
        } else if (msgContentType == 105) {
            VoiceMsgContent voiceMsgContent = (VoiceMsgContent) getMsgContent();
            return !TextUtils.isEmpty(voiceMsgContent.getUrl());
        } else {
            return false;
        }
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Public so other code can copy a message; the result is typed Object and must be cast
        // back to Message.
        return super.clone();
    }
}
