/*
 * Holds a group's state as one record: identity, members and managers, last message, notice, draft
 * and unread data. A packed status integer, which Gson reads from the JSON key statusIntValue,
 * carries several flags. The flag queries each read one bit of that integer, and setEnable is the
 * only method that flips a single bit in place. Equality and hashing rest only on groupId, so two
 * records for the same group match in sets and maps whatever their other fields hold.
 */
package ai.ralnerel.yql.android.im.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 群组模型，包含群组信息
 */

public class Group implements Serializable {

    private String groupId;         //群组ID

    private String groupAvatar;     //群组头像

    private String groupName;       //群组名称

    private int groupType;          //群组类型

    private List<String> userIds;   //群组用户ID

    private List<String> managerIds;//群管理员

    /**
     * The methods below read this bit layout: bit 0 do-not-disturb, bit 1 pinned, bit 2 set means
     * disabled, bit 3 collected. For example, 11 (binary 1011) is disturbed, pinned, enabled and
     * collected.
     */
    @SerializedName("statusIntValue")
    private int status;             //是否免打扰，置顶，是否收藏，状态

    private String lastMsgContent;  //消息内容

    private String lastMsgTime;     // 时间

    private String targetUserId;    //目标用户ID

    private String owner;

    private int unReadCount;

    private String groupNotice;

    private long noticeTime;

    private String noticeUserId;

    private String draft;

    private boolean isEncryption;

    private boolean mentionFlag;

    private long readStatusMaxSeqId;

    public boolean isEncryption() {
        return isEncryption;
    }

    public void setEncryption(boolean encryption) {
        isEncryption = encryption;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String contactId) {
        this.groupId = contactId;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String contactAvatar) {
        this.groupAvatar = contactAvatar;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String contactName) {
        this.groupName = contactName;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public List<String> getManagerIds() {
        return managerIds;
    }

    public void setManagerIds(List<String> managerIds) {
        this.managerIds = managerIds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public String getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public String getNoticeUserId() {
        return noticeUserId;
    }

    public void setNoticeUserId(String noticeUserId) {
        this.noticeUserId = noticeUserId;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public boolean isCollected() {
        // Shift binds tighter than &, so this tests (status >> 3) & 1, which is bit 3 (value 8).
        return (status >> 3 & 1) == 1;
    }

    public boolean isMentionFlag() {
        return mentionFlag;
    }

    public void setMentionFlag(boolean mentionFlag) {
        this.mentionFlag = mentionFlag;
    }

    public long getReadStatusMaxSeqId() {
        return readStatusMaxSeqId;
    }

    public void setReadStatusMaxSeqId(long readStatusMaxSeqId) {
        this.readStatusMaxSeqId = readStatusMaxSeqId;
    }

    public boolean isEnable() {
        // The flag is inverted: the group is enabled while bit 2 (value 4) is clear, so the
        // default status of 0 counts as enabled.
        return  (status >> 2 & 1) != 1;
    }

    /**
     * Toggles bit 2 rather than setting a fixed state, so each call flips enabled. For example,
     * status 3 becomes 7 (disabled), and a second call returns it to 3. The add or subtract only
     * touches bit 2 because the branch first checks whether that bit is clear or set.
     */
    public void setEnable() {
        if (isEnable()) {
            status = status + (1 << 2);
        } else {
            status = status - (1 << 2);
        }
    }

    //是否置顶
    public boolean isTop() {
        return (status >> 1 & 1) == 1;
    }

    //是否免打扰
    public boolean isDisturb() {
        return (status & 1) == 1;
    }

    public boolean isMultiGroup() {
        // True only for groupType 101; no other type value is treated as multi-group here.
        return groupType == 101;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two groups match when their ids are equal text, including when both ids are null.
        if (obj instanceof Group) {
            Group org = (Group) obj;
            return TextUtils.equals(groupId, org.getGroupId());
        } else if (obj instanceof CharSequence) {
            return TextUtils.equals(groupId, (CharSequence) obj);
        }
        // Any other argument type falls back to Object's identity comparison.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes only groupId, in step with equals; a null id hashes to 0.
        return groupId == null ? 0 : groupId.hashCode();
    }

}
