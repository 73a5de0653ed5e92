package ai.ralnerel.yql.android.base.ui.view.menu;

/**
 * One entry of a FloatMenu: its label, and whether it is the last (delete) entry, drawn without a
 * divider below.
 */
public class MenuItem {
    private String item;
    private boolean last;

    public MenuItem(String item) {
        this(item, false);
    }

    public MenuItem(String item, boolean last) {
        this.item = item;
        this.last = last;
    }

    public String getItem() {
        return item;
    }

    public boolean isLast() {
        return last;
    }
}
