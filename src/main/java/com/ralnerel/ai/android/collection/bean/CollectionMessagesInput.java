/*
 * Request body naming the message ids to collect in one call; the array is kept and returned as
 * given.
 */
package com.ralnerel.ai.android.collection.bean;

import java.io.Serializable;

@SuppressWarnings("unused")
public class CollectionMessagesInput implements Serializable {
    private String[] msgIds;

    public String[] getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(String[] msgIds) {
        this.msgIds = msgIds;
    }
}
