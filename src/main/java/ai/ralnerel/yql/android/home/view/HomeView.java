/*
 * Links the home pager with the footer tabs. Swiping a page moves the footer highlight through
 * onPageSelected, and tapping a tab pages the pager without animation. The adapter is built from
 * the footer's items, so the footer order sets the pages. The constructor makes the presenter and
 * starts its data load last. refreshData and close are passed to the presenter, and the loading,
 * toast and finishing calls are passed to the activity.
 */
package ai.ralnerel.yql.android.home.view;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.group.home.GroupContract;
import ai.ralnerel.yql.android.home.HomeActivity;
import ai.ralnerel.yql.android.home.HomeContract;
import ai.ralnerel.yql.android.home.adapter.HomePageAdapter;
import ai.ralnerel.yql.android.home.presenter.HomePresenter;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The home screen's pages: the pager and the footer tabs move together. Starts the data sync and
 * keeps the message tab's unread badge.
 */
public class HomeView implements HomeContract.View, MenuItemListener {
    private final HomeActivity activity;
    private final ViewPager viewPager;
    private final FooterMenuView footerMenuView;
    private final HomePageAdapter adapter;
    private final HomeContract.Presenter mPresenter;

    public HomeView(HomeActivity activity) {
        this.activity = activity;
        viewPager = activity.findViewById(R.id.view_pager);
        footerMenuView = activity.findViewById(R.id.bottom_layout);
        // The pages follow the footer item list, so a page position and a footer position name the
        // same tab.
        adapter = new HomePageAdapter(activity, activity.getSupportFragmentManager(), footerMenuView.getFooterItems());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only this listener keeps the footer in step with swipes and with taps.
                footerMenuView.showCurrentItemList(position);
            }
        });
        footerMenuView.setMenuItemListener(this);
        // The presenter is created only after the pager and footer are wired, so its initData can
        // reach a ready view.
        mPresenter = new HomePresenter(this);
        mPresenter.initData();
    }

    @Override
    public void onMenuItemClick(int position) {
        // The footer highlight is not set here. When the page changes, the pager's onPageSelected
        // moves it.
        viewPager.setCurrentItem(position, false);
    }

    public void switchFragment(int position) {
        viewPager.setCurrentItem(position, false);
        // If the page does not change, the pager does not call onPageSelected, so the footer is
        // updated here. setCurrentItem clamps the position to the adapter's range, and reading
        // getCurrentItem back keeps the highlight on the page actually shown.
        footerMenuView.showCurrentItemList(viewPager.getCurrentItem());
    }

    public void refreshData() {
        mPresenter.refreshData();
    }

    /**
     * The message tab's badge: unread messages of the plain chats.
     */
    public void refreshUnreadCount() {
        // The count is read from the store on a new thread and delivered on the main thread, where
        // the footer badge may be touched.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> emitter.onNext(GroupStoreHelper.getUnReadCount(false)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onNext(Integer count) {
                        footerMenuView.setUnread(count);
                    }
                });
    }

    /**
     * The id of the current footer item.
     */
    public int getItemId() {
        // This takes the id from the footer's current item, not from the pager.
        return footerMenuView.getCurrentItems().getId();
    }

    /**
     * Has the message page redraw its title (unread count, speaker mode).
     */
    @Override
    public void refreshTitle() {
        Fragment fragment = adapter.getGroupFragment();
        // The fragment may be null or not yet attached. The isAdded check skips the refresh until
        // it is on screen.
        if (fragment instanceof GroupContract.View && fragment.isAdded()) {
            ((GroupContract.View) fragment).refreshUnReadCount();
        }
    }

    @Override
    public void close() {
        mPresenter.close();
    }

    @Override
    public void onEvent(String key, String content, long value) {
    }

    @Override
    public void showToast(String message, boolean isError) {
        activity.showToast(message, isError);
    }

    @Override
    public boolean isFinishing() {
        return activity.isFinishing();
    }

    @Override
    public void showLoading(String text) {
        activity.showLoading(text);
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoading();
    }
}
