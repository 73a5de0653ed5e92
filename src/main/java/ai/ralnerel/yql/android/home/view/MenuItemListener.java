package ai.ralnerel.yql.android.home.view;

/**
 * Told which footer tab was tapped.
 */
public interface MenuItemListener {
    void onMenuItemClick(int position);
}
