/*
 * Wraps a stored chat message so it can be shown as a row in search results. The constructor
 * copies the content type, content, group, message and sender ids. The display getters show the
 * sender as the main line, the message text as the second line and the message id as the identity.
 * Callers fill in senderName and senderAvatar after construction.
 */
package ai.ralnerel.yql.android.search.bean;

import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.im.model.Message;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class SearchMessageBean extends Message implements IDisplayBean {

    public String senderName;

    public String senderAvatar;

    public SearchMessageBean(Message oldMessage) {
        msgContentType = oldMessage.getMsgContentType();
        content = oldMessage.getContent();
        groupId = oldMessage.getGroupId();
        msgId = oldMessage.getMsgId();
        fromId = oldMessage.getFromId();
    }

    @Override
    public String getMainContent() {
        // While senderName is unset, an empty string is returned rather than null.
        if (senderName != null) return senderName;
        return "";
    }

    @Override
    public String getMinorContent() {
        return getDisplayContent();
    }

    @Override
    public String getAvatar() {
        return senderAvatar;
    }

    @Override
    public String getId() {
        return msgId;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Intent getExtra() {
        return null;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof SearchMessageBean)) return false;
        else {
            // Beans match by message id alone; TextUtils.equals also treats two null ids as equal.
            return TextUtils.equals(((SearchMessageBean) obj).getId(), getId());
        }
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
