package ai.ralnerel.yql.android.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Text as typed: the text, its type ("mention", "notice" or none) and the ids of the mentioned
 * users.
 */
public class TextInputMsgContent extends MsgContent implements Serializable {
    private String text;
    private String type;
    private List<String> mentions;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getMentions() {
        return mentions;
    }

    public void setMentions(List<String> mentions) {
        this.mentions = mentions;
    }
}
