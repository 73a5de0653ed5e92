/*
 * Home screen of the collection feature: a title bar with a side-menu button and a search action,
 * four tab labels, and a child container where one tab fragment is visible at a time. Tab taps go
 * through switchFragment, which reuses the fragment found by tag or creates it, repaints the tab
 * backgrounds and dividers, and swaps fragments with hide and show so each tab keeps its state.
 * Search mode hides the title bar, shows a search bar, and adds a SearchFragment whose
 * CollectionSearchView filters by the current tab's type code. mTabTag remembers the last real
 * tab, so leaving search returns to it.
 */
package com.ralnerel.ai.android.collection.fragment.home;

import ai.ralnerel.yql.android.base.event.ShowCollectionBottom;
import ai.ralnerel.yql.android.base.event.ShowSlideMenuEvent;
import ai.ralnerel.yql.android.base.ui.BaseFragment;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.base.utils.StatusBarUtil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnerel.ai.android.collection.R;
import com.ralnerel.ai.android.collection.fragment.file.CollectionFileFragment;
import com.ralnerel.ai.android.collection.fragment.group.CollectionGroupFragment;
import com.ralnerel.ai.android.collection.fragment.image.CollectionImageFragment;
import com.ralnerel.ai.android.collection.fragment.search.SearchFragment;
import com.ralnerel.ai.android.collection.fragment.text.CollectionTextFragment;

import org.greenrobot.eventbus.EventBus;

public class CollectionFragment extends BaseFragment {


    /**
     * Fixed tag for the search fragment; the tab tags are read from string resources instead.
     */
    private static final String SEARCH = "search";
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.message_tab_tv)
    TextView messageTabTV;
    @BindView(R.id.pic_tab_tv)
    TextView picTabTV;
    @BindView(R.id.file_tab_tv)
    TextView fileTabTV;

    @BindView(R.id.group_tab_tv)
    TextView groupTabTV;

    @BindView(R.id.div_one)
    View divOne;
    @BindView(R.id.div_two)
    View divTwo;
    @BindView(R.id.div_three)
    View divThree;


    private FragmentManager mFragmentManager;


    /**
     * 当前展示的Fragment的tag
     */
    private String mCurrentFragmentTag;
    /**
     * Last tab chosen by the user; unlike mCurrentFragmentTag it never becomes SEARCH, so
     * toggleSearch can return to it and tryResetSearch can derive the type code from it.
     */
    private String mTabTag;

    @BindView(R.id.search_bar)
    View searchView;
    @BindView(R.id.et_search)
    EditText searchEdit;
    @BindView(R.id.tv_cancel)
    View backView;
    /**
     * While true, switchFragment still repaints the tabs but does not swap the visible fragment,
     * so the search fragment stays in front.
     */
    private boolean isSearchMode;
    /**
     * Created only when the search fragment is first made, and null until then, which is why
     * tryResetSearch checks it.
     */
    private CollectionSearchView collectionSearchView;

    /**
     * The tab tag is stored after the switch and before tryResetSearch, so an open search is
     * cleared and re-typed for the newly chosen tab.
     */
    private View.OnClickListener listener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if (v == messageTabTV) {
                switchFragment(getString(R.string.message));
                mTabTag=getString(R.string.message);
            } else if (v == picTabTV) {
                switchFragment(getString(R.string.picture));
                mTabTag=getString(R.string.picture);
            } else if (v == fileTabTV) {
                switchFragment(getString(R.string.file));
                mTabTag=getString(R.string.file);
            } else if (v == groupTabTV) {
                switchFragment(getString(R.string.groups));
                mTabTag=getString(R.string.groups);
            }
            tryResetSearch();
        };
    };
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.home_collection_fragment,container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initView();
    }

    private void initTitle() {
        titleBar.setTitle(R.string.footer_menu_collection).setLeftVisible(false) ;
        titleBar.setLeftText(null).setLeftVisible(true).setLeftImageResource(R.mipmap.ic_home_top_me) ;
        // Opening the side menu is left to whichever subscriber receives ShowSlideMenuEvent.
        titleBar.setLeftClickListener(view -> {
            EventBus.getDefault().post(new ShowSlideMenuEvent());
        }).addAction(new TitleBar.ImageAction(R.mipmap.ic_search) {
            @Override
            public void performAction(View view) {
                toggleSearch();
            }
        }) ;

        // The search bar takes the title bar's place at the top, so its top padding is the status
        // bar height plus 10dp, with 10dp at the bottom.
        int height = ScreenUtils.dip2px(getContext(), 10f);
        searchView.setPadding(0, StatusBarUtil.getStatusHeight(getContext()) + height, 0, height);
        backView.setOnClickListener(view -> {
            toggleSearch();
        });
    }

    private void initView() {
        messageTabTV.setOnClickListener(listener);
        picTabTV.setOnClickListener(listener);
        fileTabTV.setOnClickListener(listener);
        groupTabTV.setOnClickListener(listener);


        // Without an activity the child manager is never set up and no tab is shown.
        if (getActivity() == null) {
            return;
        }
        //Init fragment manage
        mFragmentManager =getChildFragmentManager();
        // Child fragments restored by the system are removed, so switchFragment builds fresh tabs
        // and no stale hidden fragment overlaps a new one. commitNow finishes the removal before
        // switchFragment looks fragments up by tag.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : mFragmentManager.getFragments()) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commitNowAllowingStateLoss();

        //Default into message.
        switchFragment(getString(R.string.message));
        mTabTag=getString(R.string.message);
    }

    /**
     * Hides the fragment now shown and shows next, adding it under tag on its first use. cur is
     * null when no current fragment is found, e.g. on the very first switch.
     */
    private void changeFragment(int id, Fragment cur, Fragment next, String tag) {
        if (cur == next)
            return;

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (cur != null && cur.isAdded()) {
            fragmentTransaction.hide(cur);
        }

        if (next != null) {
            if (next.isAdded()) {
                fragmentTransaction.show(next);
            } else {
                fragmentTransaction.add(id, next, tag);
            }
        }
        // Allowing state loss keeps a switch after the state is saved from throwing, though that
        // switch may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void switchFragment(String tag) {
        if (getActivity() == null) {
            return;
        }
        // A fragment already added under this tag is reused, so returning to a tab keeps its list
        // and scroll position.
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (TextUtils.equals(tag, getString(R.string.message))) {
            if (fragment == null) {
                fragment = new CollectionTextFragment();
            }
            messageTabTV.setBackgroundResource(R.drawable.tab_item_bg);
            picTabTV.setBackgroundResource(0);
            fileTabTV.setBackgroundResource(0);
            groupTabTV.setBackgroundResource(0);

            // Divider pattern per tab: message hides divider one, picture hides one and two, file
            // hides two and three, groups hides three.
            divOne.setVisibility(View.GONE);
            divTwo.setVisibility(View.VISIBLE);
            divThree.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new ShowCollectionBottom(false));

        } else if (TextUtils.equals(tag, getString(R.string.picture))) {
            if (fragment == null) {
                fragment = new CollectionImageFragment();
            }
            messageTabTV.setBackgroundResource(0);
            picTabTV.setBackgroundResource(R.drawable.tab_item_bg);
            fileTabTV.setBackgroundResource(0);
            groupTabTV.setBackgroundResource(0);
            divOne.setVisibility(View.GONE);
            divTwo.setVisibility(View.GONE);
            divThree.setVisibility(View.VISIBLE);

        } else if (TextUtils.equals(tag, getString(R.string.file))) {
            if (fragment == null) {
                fragment = new CollectionFileFragment();
            }
            messageTabTV.setBackgroundResource(0);
            picTabTV.setBackgroundResource(0);
            groupTabTV.setBackgroundResource(0);
            fileTabTV.setBackgroundResource(R.drawable.tab_item_bg);
            divOne.setVisibility(View.VISIBLE);
            divTwo.setVisibility(View.GONE);
            divThree.setVisibility(View.GONE);
            EventBus.getDefault().post(new ShowCollectionBottom(false));
        } else if (TextUtils.equals(tag, getString(R.string.groups))) {
            if (fragment == null) {
                fragment = new CollectionGroupFragment();
            }
            messageTabTV.setBackgroundResource(0);
            picTabTV.setBackgroundResource(0);
            groupTabTV.setBackgroundResource(R.drawable.tab_item_bg);
            fileTabTV.setBackgroundResource(0);
            divOne.setVisibility(View.VISIBLE);
            divTwo.setVisibility(View.VISIBLE);
            divThree.setVisibility(View.GONE);
            divThree.setVisibility(View.GONE);
            EventBus.getDefault().post(new ShowCollectionBottom(false));
        } else if (TextUtils.equals(SEARCH, tag)) {
            if (fragment == null) {
                fragment = new SearchFragment();
                collectionSearchView = new CollectionSearchView(getContext(), searchEdit, (SearchFragment) fragment);
            }

            collectionSearchView.showKeyboard();
            tryResetSearch();
        }

        // toggleSearch sets the flag only after calling here, so entering search still swaps to
        // the search fragment, while tab taps during search do not.
        if (isSearchMode) {
            return;
        }
        changeFragment(R.id.collection_layout, mFragmentManager.findFragmentByTag(mCurrentFragmentTag), fragment, tag);
        mCurrentFragmentTag = tag;
    }

    /**
     * Maps the remembered tab to its type code, then clears the search box and results. An
     * unmatched tag leaves 0, and CollectionSearchView ignores typing at type 0.
     */
    private void tryResetSearch() {
        if (collectionSearchView == null) {
            return;
        }
        // 101: text, 102: picture, 103: file, 104: group
        int collectionType = 0;
        if (TextUtils.equals(mTabTag, getString(R.string.message))) {
            collectionType = 101;
        } else if (TextUtils.equals(mTabTag,getString(R.string.picture))) {
            collectionType = 102;
        } else if (TextUtils.equals(mTabTag,getString(R.string.file))) {
            collectionType = 103;
        } else if (TextUtils.equals(mTabTag,getString(R.string.groups))){
            collectionType = 104;
        }
        collectionSearchView.setCollectionType(collectionType);
    }

    /**
     * The search bar's visibility is the toggle state. When entering, switchFragment runs before
     * isSearchMode is set so the swap happens; when leaving, the flag is cleared first so
     * switchFragment can swap back to mTabTag.
     */
    private void toggleSearch() {
        if (searchView.getVisibility() == View.GONE) {
            titleBar.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            switchFragment(SEARCH);


            searchEdit.requestFocus();
            isSearchMode = true;
        } else {
            titleBar.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            isSearchMode = false;

            if (getActivity() != null) {
                // The keyboard is hidden using the window token of the activity's decor view,
                // skipped if that view does not exist yet.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View v = getActivity().getWindow().peekDecorView();
                if (null != v) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            switchFragment(mTabTag);
        }
    }

    /**
     * Returns true when the back press closed search and was used up here, false to let the caller
     * handle it.
     */
    public boolean onBack() {
        if (isSearchMode) {
            toggleSearch();
            return true;
        }
        return false;
    }
}
