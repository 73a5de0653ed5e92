package ai.ralnerel.yql.android.base.bean;

import java.io.Serializable;

/**
 * Text message content (type 101); all is set when the whole group is mentioned.
 */
public class TextMsgContent extends TextInputMsgContent implements Serializable {
    private boolean all;

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}
