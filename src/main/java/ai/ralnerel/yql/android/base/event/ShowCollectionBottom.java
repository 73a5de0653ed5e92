/*
 * Carries a visibility flag set by the constructor, overriding the false initializer, and optional
 * text that remains null until setText is called.
 */
package ai.ralnerel.yql.android.base.event;

public class ShowCollectionBottom {
    private boolean isShow = false;
    private String text;

    public ShowCollectionBottom(boolean isShow) {
        this.isShow = isShow;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isShow() {
        return isShow;
    }

    public String getText() {
        return text;
    }
}
