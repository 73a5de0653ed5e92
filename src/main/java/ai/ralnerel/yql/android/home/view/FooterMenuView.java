/*
 * Draws a row of equally weighted tab buttons, one per FooterItem from AppManager.getFootItems,
 * and tracks which tab is current. A rebuild runs setFootItems, then initLayout, then
 * showCurrentItemList. That last step colours the current button green with its pressed icon and
 * every other button grey, or all of them grey while onlyShowGrey is set. A tap highlights the
 * button before the listener hears its index. The tab whose item id is 0 shows the unread count.
 */
package ai.ralnerel.yql.android.home.view;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.me.app.AppManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.List;

public class FooterMenuView extends LinearLayout {
    private LinearLayout menuLayout;
    private Context mContext;
    private FooterItem[] mFooterItems;
    private FooterMenuItemButton[] mMenuButtons;
    private int mCount;
    private int currentPos;
    private MenuItemListener mMenuItemListener = null;
    private int messagePos;
    private boolean onlyShowGrey = false;

    public FooterMenuView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view; the tab container is then
        // found inside it.
        menuLayout = inflater.inflate(R.layout.home_footer_menu, this).findViewById(R.id.footer_layout);

        List<FooterItem> footerItems = AppManager.getFootItems();
        setFootItems(footerItems);
    }

    public FooterMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuLayout = inflater.inflate(R.layout.home_footer_menu, this).findViewById(R.id.footer_layout);

        // Only this attribute constructor gives the view MATCH_PARENT layout params for both
        // sizes.
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(mLayoutParams);

        List<FooterItem> footerItems = AppManager.getFootItems();
        setFootItems(footerItems);
    }

    public void setOnlyShowGrey(boolean value) {
        this.onlyShowGrey = value;
        // Rebuilds from a fresh item list while keeping the same tab current, so the new flag
        // takes effect at once.
        reset(getCurrentItems());
    }

    public void setFootItems(List<FooterItem> items) {
        // A null or empty list keeps the old items and buttons.
        if (items == null || items.size() == 0)
            return;
        mFooterItems = new FooterItem[items.size()];
        for (int i=0; i<items.size();i++) {
            mFooterItems[i] = items.get(i);
            // If several items have id 0, the last one wins. If none does, messagePos keeps its
            // earlier value, which starts at 0.
            if (mFooterItems[i].getId() == 0) {
                messagePos = i;
            }
        }

        initLayout();
    }

    public void setUnread(int count) {
        // For example, item ids [2, 0, 5] give messagePos 1, so the count goes on the second
        // button.
        FooterMenuItemButton item = mMenuButtons[messagePos];
        item.setUnReadCount(count);
    }

    /**
     * Finds the given item's index by id in the current list, so the same tab stays current when
     * tabs are reordered. If it is not found, currentPos is unchanged. The buttons are then
     * rebuilt either way.
     */
    public void reset(FooterItem footerItem) {
        if (footerItem != null) {
            List<FooterItem> footerItems = AppManager.getFootItems();
            for (int i = 0; i < footerItems.size(); i++) {
                FooterItem item = footerItems.get(i);
                if (item.getId() == footerItem.getId()) {
                    currentPos = i;
                    break;
                }
            }
        }
        List<FooterItem> footerItems = AppManager.getFootItems();
        setFootItems(footerItems);
    }

    /**
     * The same as calling showCurrentItemList, which also stores the position.
     */
    public void setCurrentItem(int currentPos) {
       this.currentPos = currentPos;
       showCurrentItemList(this.currentPos);
    }
    
    public int getCurrentPos() {
        return currentPos;
    }

    public FooterItem getCurrentItems() {
        return mFooterItems[currentPos];
    }

    public FooterItem[] getFooterItems() {
        return mFooterItems;
    }

    private void initLayout() {
        mCount = mFooterItems.length;
        mMenuButtons = new FooterMenuItemButton[mCount];

        menuLayout.removeAllViews();
        // One params object is shared by all buttons. Equal weight 1 gives each button the same
        // share of the row.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.weight = 1f;

        for (int i = 0; i < mCount; i++) {
            FooterMenuItemButton menuButton = new FooterMenuItemButton(mContext);
            menuButton.setGravity(Gravity.CENTER_HORIZONTAL);
            menuButton.setLayoutParams(mLayoutParams);
            mMenuButtons[i] = menuButton;
            menuButton.setOrientation(VERTICAL);

            // Copies the index into a final local so each lambda reports its own button.
            final int j = i;
            menuButton.setOnClickListener((View v) -> {
                showCurrentItemList(j);
                if (mMenuItemListener != null) {
                    mMenuItemListener.onMenuItemClick(j);
                }
            });
            menuLayout.addView(menuButton);
        }

        menuLayout.requestLayout();
        showCurrentItemList(currentPos);
    }

    public void showCurrentItemList(int currentPos) {
        this.currentPos = currentPos;
        for (int i = 0; i < mCount; i++) {
            // onlyShowGrey overrides the highlight, so even the current tab is drawn grey.
            if (currentPos == i && !onlyShowGrey) {
                mMenuButtons[i].setTextColor(mContext.getResources().getColor(R.color.green));
                mMenuButtons[i].setIconResource(mFooterItems[i].getIconPressed());
            } else {
                mMenuButtons[i].setTextColor(mContext.getResources().getColor(R.color.greyLight));
                mMenuButtons[i].setIconResource(mFooterItems[i].getIcon());
            }
            mMenuButtons[i].setText(mFooterItems[i].getName());
        }
    }

    public void setMenuItemListener(MenuItemListener menuItemListener) {
        this.mMenuItemListener = menuItemListener;
    }

    public FooterItem getFooter(int i) {
        return mFooterItems[i];
    }
}
