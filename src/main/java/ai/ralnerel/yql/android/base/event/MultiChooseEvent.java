/*
 * Holds a choose-mode flag and a chat bean; the bean constructor leaves chooseMode at its default
 * true, while the flag constructor leaves bean null.
 */
package ai.ralnerel.yql.android.base.event;

import ai.ralnerel.yql.android.chat.home.bean.ChatBean;

public class MultiChooseEvent {

    public boolean chooseMode = true;
    public ChatBean bean;

    public MultiChooseEvent(ChatBean bean) {
        this.bean = bean;
    }

    public MultiChooseEvent(boolean chooseMode) {
        this.chooseMode = chooseMode;
    }

    public ChatBean getBean() {
        return bean;
    }

    public boolean isChooseMode() {
        return chooseMode;
    }

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
    }
}
