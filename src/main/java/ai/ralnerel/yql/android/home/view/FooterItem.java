/*
 * Holds one footer tab's string and icon resource ids, its numeric id, an icon colour and an
 * unread count. The name resource is both the tab label and the key HomePageAdapter uses to pick
 * the page, and FooterMenuView treats id 0 as the message tab.
 */
package ai.ralnerel.yql.android.home.view;

public class FooterItem {
    private int name;
    private int icon;
    private int iconPressed;
    private int id;
    private int iconColor;
    /**
     * The only field with a setter. It starts at 0.
     */
    private int unReadCount;

    public FooterItem(int name, int icon, int iconPressed, int id, int iconColor) {
        this.name = name;
        this.icon = icon;
        this.iconPressed = iconPressed;
        this.id = id;
        this.iconColor = iconColor;
    }

    /**
     * This constructor leaves iconColor at 0.
     */
    public FooterItem(int name, int icon, int iconPressed, int id) {
        this.name = name;
        this.icon = icon;
        this.iconPressed = iconPressed;
        this.id = id;
    }

    public int getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconPressed() {
        return iconPressed;
    }

    public int getId() {
        return id;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
