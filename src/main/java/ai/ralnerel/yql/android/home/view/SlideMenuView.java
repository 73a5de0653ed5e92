/*
 * Moves the activity's laid-out home view into a new DrawerLayout as its main content. It adds a
 * 280 dp start drawer inflated from home_slide_menu, then puts the drawer back into the content
 * frame. The static bindMenu and fillUser act on any view holding the same ids, so other screens
 * can reuse the rows. Opening the drawer reloads the cached user first. Avatar events load the new
 * image straight into the menu.
 */
package ai.ralnerel.yql.android.home.view;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.encrypt.EncryptionChatListActivity;
import ai.ralnerel.yql.android.group.rename.NameSetActivity;
import ai.ralnerel.yql.android.home.HomeActivity;
import ai.ralnerel.yql.android.me.SystemSettingsActivity;
import ai.ralnerel.yql.android.me.UserProfileActivity;
import ai.ralnerel.yql.android.me.app.AppSettingActivity;
import ai.ralnerel.yql.android.me.model.UpdateAvatarEvent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;

/**
 * The home screen's drawer: my avatar, name and status, and the screens that start from here
 * (profile, encrypted chats, footer order, settings). It wraps the home layout in a DrawerLayout.
 */
public class SlideMenuView {
    private final FooterMenuView footerMenuView;
    private final DrawerLayout layoutDrawer;
    private final View menuView;

    public SlideMenuView(FooterMenuView footerMenuView, HomeActivity activity) {
        this.footerMenuView = footerMenuView;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content's first child is the layout set by setContentView, so this must run after
        // it. With no child, adding null to the drawer would throw.
        View home = content.getChildAt(0);
        // A view can have only one parent, so home has to be detached before the drawer takes it.
        content.removeView(home);
        layoutDrawer = new DrawerLayout(activity);
        layoutDrawer.addView(home, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The menu is inflated against the drawer but not attached, so it can be added just below
        // with explicit start gravity and width.
        menuView = LayoutInflater.from(activity).inflate(R.layout.home_slide_menu, layoutDrawer, false);
        // This is 280 dp in pixels. At density 3 it is 840 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, activity.getResources().getDisplayMetrics());
        layoutDrawer.addView(menuView, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        content.addView(layoutDrawer);
        bindMenu(activity, menuView);
        fillUser(menuView);
    }

    /**
     * The menu's rows; shared with the Me tab. Results go to the activity: 10003 status, 10004
     * footer order.
     */
    public static void bindMenu(Activity activity, View menuView) {
        // The avatar and the profile row share one listener, so both open the profile.
        View.OnClickListener profile = v -> UserProfileActivity.start(activity);
        menuView.findViewById(R.id.slide_menu_avatar).setOnClickListener(profile);
        menuView.findViewById(R.id.slide_menu_profile).setOnClickListener(profile);
        menuView.findViewById(R.id.slide_menu_status).setOnClickListener(v -> {
            // If no user is cached, the status screen gets a null description.
            User user = UserCache.getUser();
            NameSetActivity.startUserStatusSet(activity, user == null ? null : user.getStatusDescription());
        });
        menuView.findViewById(R.id.slide_menu_encrypted_chat).setOnClickListener(v -> EncryptionChatListActivity.start(activity));
        menuView.findViewById(R.id.slide_menu_app_setting).setOnClickListener(
                v -> activity.startActivityForResult(new Intent(activity, AppSettingActivity.class), 10004));
        menuView.findViewById(R.id.slide_menu_settings).setOnClickListener(
                v -> activity.startActivity(new Intent(activity, SystemSettingsActivity.class)));
    }

    /**
     * Shows the cached user in the menu.
     */
    public static void fillUser(View menuView) {
        User user = UserCache.getUser();
        // With no cached user, the name, status and avatar keep what they last showed.
        if (user == null) {
            return;
        }
        ((TextView) menuView.findViewById(R.id.slide_menu_name)).setText(user.getName());
        ((TextView) menuView.findViewById(R.id.slide_menu_status)).setText(user.getStatusDescription());
        User.loadAvatar(menuView.getContext(), user.getAvatarTUrl(), menuView.findViewById(R.id.slide_menu_avatar));
    }

    public void openDrawer() {
        // The menu is refreshed before it opens, so it shows the latest cached name and status.
        updateSlideMenu();
        layoutDrawer.openDrawer(Gravity.START);
    }

    public void updateSlideMenu() {
        fillUser(menuView);
    }

    public void updateUserAvatar(UpdateAvatarEvent event) {
        // TextUtils.isEmpty also covers null. Without a local path, the file argument is null and
        // the avatar comes from the origin URL.
        File file = TextUtils.isEmpty(event.getLocalFile()) ? null : new File(event.getLocalFile());
        User.loadAvatar(menuView.getContext(), event.getOriginUrl(), (ImageView) menuView.findViewById(R.id.slide_menu_avatar), file);
    }

    /**
     * The footer item shown now, to select again once the footer is rebuilt.
     */
    public FooterItem getCurrentItem() {
        return footerMenuView.getCurrentItems();
    }

    public DrawerLayout getLayoutDrawer() {
        return layoutDrawer;
    }
}
