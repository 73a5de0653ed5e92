/*
 * Main screen hosting a ViewPager tied to a footer menu, a slide-out drawer and a collection
 * bottom panel. init starts push handling, registers a network receiver, requests storage
 * permissions and builds the helper views. It may run a version check, then handles any page
 * request in the launch Intent. EventBus subscribers react to kick-out, network changes, menu and
 * collection events and unread refreshes. onActivityResult refreshes the drawer or rebuilds the
 * pager's pages, and back presses close open overlays in a fixed order before leaving.
 */
package ai.ralnerel.yql.android.home;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.db.AppCache;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.event.CollectionEvent;
import ai.ralnerel.yql.android.base.event.KickOutEvent;
import ai.ralnerel.yql.android.base.event.NetworkChangeEvent;
import ai.ralnerel.yql.android.base.event.RefreshUnReadEvent;
import ai.ralnerel.yql.android.base.event.ShowCollectionBottom;
import ai.ralnerel.yql.android.base.event.ShowSlideMenuEvent;
import ai.ralnerel.yql.android.base.event.SpeakerModeChangeEvent;
import ai.ralnerel.yql.android.base.permission.PermissionUtil;
import ai.ralnerel.yql.android.base.receiver.NetChangeReceiver;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.utils.NetworkUtils;
import ai.ralnerel.yql.android.home.adapter.HomePageAdapter;
import ai.ralnerel.yql.android.home.view.CollectionBottomView;
import ai.ralnerel.yql.android.home.view.FooterMenuView;
import ai.ralnerel.yql.android.home.view.HomeView;
import ai.ralnerel.yql.android.home.view.SlideMenuView;
import ai.ralnerel.yql.android.im.IMManager;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.login.LoginActivity;
import ai.ralnerel.yql.android.me.model.UpdateAvatarEvent;
import ai.ralnerel.yql.android.me.utils.VersionUpdateUtils;
import ai.ralnerel.yql.android.push.PushUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Layout(R.layout.home_activity)
public class HomeActivity extends BaseActivity {
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.bottom_layout)
    FooterMenuView bottomLayout;

    private NetChangeReceiver netChangeReceiver;

    private HomeView mView;

    private SlideMenuView slideMenuView;

    private CollectionBottomView collectionBottomView;

    public static final String KEY_FRAGMENT = "key_fragment";

    @Override
    protected void init() {
        //开启通讯
        PushUtils.startPush();
        PushUtils.stopPush();
        PushUtils.clearNotification();

        //注册网络状态监听广播
        netChangeReceiver = new NetChangeReceiver();

        //设置网络状态
        NetworkUtils.reset(this);

        // The receiver is registered here and unregistered in onDestroy.
        registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        //权限访问
        mPermissionRequestObject = PermissionUtil.with(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .ask(1);

        // HomeView must exist before dealIntent at the end of init, because dealIntent calls
        // mView.switchFragment.
        mView = new HomeView(this);

        slideMenuView = new SlideMenuView(bottomLayout, HomeActivity.this);

        collectionBottomView = new CollectionBottomView(this, bottomLayout);
        collectionBottomView.init();

        //距上次检查超过一天则检查版本更新
        if (System.currentTimeMillis() > AppCache.getAppCheckUpdateTime() + (24 * 60 * 60 * 1000)) {
            VersionUpdateUtils.versionUpdate(HomeActivity.this, true);
        }

        dealIntent(getIntent());
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressLint("BatteryLife")
    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to an already running instance take the same page-switch path as the
        // launch Intent.
        dealIntent(intent);
    }

    private void dealIntent(Intent intent) {
        if (intent != null) {
            // A missing KEY_FRAGMENT yields -1, which means no page was requested and nothing
            // happens.
            int position = intent.getIntExtra(KEY_FRAGMENT, -1);
            if (position == -1) {
                return;
            }

            // A page request while logged out sends the user to login and closes this screen
            // instead of switching.
            if (!UserCache.isLogin()) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return;
            }

            mView.switchFragment(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOutEvent(KickOutEvent event) {
        // Acts only while logged in, so a repeated kick-out event after logout does not open the
        // login screen twice.
        if (UserCache.isLogin()) {
            UserCache.logout();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChange(NetworkChangeEvent event) {
        if (isFinishing()) {
            return;
        }
        // Reconnects the IM client only when the network is reported available; losing the network
        // does nothing here.
        if (NetworkUtils.isIsNetworkAvailable()) {
            IMManager.getClient().reConnect();
        }
    }

    public void refreshData() {
        mView.refreshData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the raw screen coordinates of each ACTION_DOWN in point before normal dispatch,
        // so later handlers can use the last touch position.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10003 matches the request code used by NameSetActivity's launchers, so a saved name or
        // profile edit refreshes the drawer.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            slideMenuView.updateSlideMenu();
        } else if (requestCode == 10004 && resultCode == RESULT_OK) {
            // The footer is reset from the drawer's current item first, so getFooterItems and
            // getCurrentPos below already reflect that choice when the pager's pages and position
            // are rebuilt.
            bottomLayout.reset(slideMenuView.getCurrentItem());

            //修改ViewPager与BottomMenu 关联关系
            PagerAdapter adapter = mViewPager.getAdapter();

            if (adapter instanceof HomePageAdapter) {
                ((HomePageAdapter) adapter).setItems(bottomLayout.getFooterItems());
                mViewPager.setCurrentItem(bottomLayout.getCurrentPos());
            }
        }
    }


    public void showSlideMenu() {
        slideMenuView.openDrawer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSlideMenuEvent(ShowSlideMenuEvent event) {
        if (isFinishing()) {
            return;
        }
        showSlideMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadAvatar(UpdateAvatarEvent event) {
        slideMenuView.updateUserAvatar(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCollectionBottom(ShowCollectionBottom bottom) {
        collectionBottomView.toggle(bottom.isShow(), bottom.getText());
    }

    /**
     * Runs on a background thread because it parses and writes to the group store. The Gson round
     * trip turns whatever object the event holds into a Group. Parse or store errors are printed
     * and ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCollectionEvent(CollectionEvent event) {
        if (TextUtils.equals(event.getAction(), "collection_group_delete")) {
            try {
                Gson gson = new Gson();
                Group group = gson.fromJson(gson.toJson(event.getObject()), Group.class);
                group.setUnReadCount(-1);
                GroupStoreHelper.insertOrUpdate(group);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUnReadEvent(RefreshUnReadEvent event) {
        mView.refreshUnreadCount();
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in order: hide the collection panel via an event, let the
        // collection manager consume it when item 2 is shown, close an open drawer, then fall
        // through to the default behaviour.
        if (collectionBottomView.isShow()) {
            EventBus.getDefault().post(new ShowCollectionBottom(false));
            return;
        }

        if (mView.getItemId() == 2 && YQLApplication.getServiceManager().getCollectionManager().onBackPress()) {
            return;
        }

        if (slideMenuView.getLayoutDrawer().isDrawerOpen(Gravity.START)) {
            slideMenuView.getLayoutDrawer().closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The drawer is refreshed only if it is open. The unread count and push notifications are
        // refreshed and cleared on every resume.
        if (slideMenuView.getLayoutDrawer().isDrawerOpen(Gravity.START)) {
            slideMenuView.updateSlideMenu();
        }
        mView.refreshUnreadCount();
        PushUtils.clearNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeSpeakerMode(SpeakerModeChangeEvent event) {
        if (isFinishing()) {
            return;
        }
        mView.refreshTitle();
    }

    @Override
    public boolean isSetStatus() {
        return false;
    }
}
