/*
 * Carries a show-or-hide loading flag, set by the constructor and changeable by setter, plus
 * optional text that stays null unless setText is called.
 */
package ai.ralnerel.yql.android.base.event;

public class LoadingDialogEvent {
    private boolean showLoading;
    private String text;

    public LoadingDialogEvent(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
