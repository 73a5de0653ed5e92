/*
 * Holds the payload of one collected item as a plain serializable bean, filled by setters and read
 * by getters. Which fields carry values depends on the kind of item. The rest keep their Java
 * defaults (null or 0), so a reader must know the kind before trusting a field.
 */
package com.ralnerel.ai.android.collection.bean;

import java.io.Serializable;

/**
 * What was collected. Text, image, file and voice keep the message's sender, time and content
 * (field names as in the chat message contents, so the JSON also reads as one); groups keep name
 * and avatar.
 */
@SuppressWarnings("unused")
public class CollectionContentBean implements Serializable {
    /**
     * The fields from fromTimestamp to length serve the message kinds. A kind that does not use a
     * field leaves it at 0 or null, and nothing here records or checks which kind is stored.
     */
    private long fromTimestamp;
    private String fromUserName;
    private String timelineId;
    private String text;
    private String ext;
    private String fileName;
    private String url;
    private String middleImage;
    private String thumbnailImage;
    private int imgWidth;
    private int imgHeight;
    private long fileSize;
    /**
     * Voice length in seconds.
     */
    private long length;
    /**
     * groupName and groupAvatar carry values only for a collected group; for messages they stay
     * null. No setter validates its input, so whatever is set is what gets serialized.
     */
    private String groupName;
    private String groupAvatar;

    public long getFromTimestamp() {
        return fromTimestamp;
    }

    public void setFromTimestamp(long fromTimestamp) {
        this.fromTimestamp = fromTimestamp;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(String timelineId) {
        this.timelineId = timelineId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMiddleImage() {
        return middleImage;
    }

    public void setMiddleImage(String middleImage) {
        this.middleImage = middleImage;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }
}
