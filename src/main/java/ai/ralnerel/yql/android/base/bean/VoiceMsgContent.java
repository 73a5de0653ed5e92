/*
 * Serializable file message content that adds a length value, held in a public field with a plain
 * getter and setter.
 */
package ai.ralnerel.yql.android.base.bean;

import java.io.Serializable;

public class VoiceMsgContent extends FileMsgContent implements Serializable {
    public long length;

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
