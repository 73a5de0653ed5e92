/*
 * Search screen with a tab strip and a pager of four search fragments, one per category, plus a
 * text field that searches on whichever page is showing. Each text change either hides the spinner
 * when the text is empty, or shows the spinner and asks the current fragment to search. The
 * callback passed with the search hides the spinner again when results arrive. The text watcher
 * reads searchFragmentAdapter, which is only set later in initView during the same init call.
 */
package ai.ralnerel.yql.android.search.v2;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.base.utils.StatusBarUtil;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.SearchCallBack;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.activity_general_search)
public class GeneralSearchActivity extends BaseActivity {
    private SearchFragmentAdapter searchFragmentAdapter;

    @BindView(R.id.tv_cancel)
    View mBackView;
    @BindView(R.id.et_search)
    EditText mSearchEdit;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.search_title_bar)
    View searchView;
    @BindView(R.id.searching_layout)
    View searchHintView;
    @BindView(R.id.loading_iv)
    ImageView searchingIV;

    /**
     * Passed to the fragment on each search. It receives null when the keyword is empty or the
     * fragment has no model, and a list otherwise.
     */
    private SearchCallBack searchCallBack=new SearchCallBack() {
        @Override
        public void searchResult(List<IDisplayBean> result) {
            showSearchResults(result);
        }
    };

    @Override
    protected void init() {
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        mBackView.setOnClickListener(v -> finish());

        int search_view_height=ScreenUtils.dip2px(this,10f);
        int status_bar_height= StatusBarUtil.getStatusHeight(this);
        // Example: if 10dp converts to 30px and the status bar is 72px tall, the top padding is
        // 102px and the bottom padding is 30px. This keeps the bar's contents below the status
        // bar.
        searchView.setPadding(0,search_view_height+status_bar_height,0,search_view_height);

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text only stops the spinner. The fragment's list keeps whatever it
                // last showed.
                if(null == s || s.length() == 0) {
                    showSearingView(false);
                    showSearchResults(null);
                }else{
                    String keyWord = s.toString();
                    showSearingView(true);
                    // instantiateItem returns the fragment already held for that position, or
                    // creates one through getItem. The cast holds because getItem returns
                    // AbsSearchFragment. Only the visible page gets the keyword; switching tabs
                    // does not rerun the search.
                    AbsSearchFragment searchFragment = (AbsSearchFragment) searchFragmentAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                    searchFragment.search(keyWord,searchCallBack);
                }
            }
        });
    }

    private void initView() {
        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.all));
        titleList.add(getString(R.string.contacts));
        titleList.add(getString(R.string.organization));
        titleList.add(getString(R.string.message_record));
        // setupWithViewPager below removes these tabs and rebuilds them from the adapter's page
        // titles. That only works if this titles list lines up with the adapter's fragments.
        for (int i = 0; i < titleList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titleList.get(i)));
        }

        searchFragmentAdapter = new SearchFragmentAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this, titleList);
        viewPager.setAdapter(searchFragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private  void showSearingView(boolean isShow){
        if(isShow){
            //旋转动画
            RotateAnimation rotateAnimation=new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            rotateAnimation.setDuration(3000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            searchingIV.setAnimation(rotateAnimation);
            rotateAnimation.startNow();
            searchHintView.setVisibility(View.VISIBLE);
        }else{
            searchingIV.clearAnimation();
            searchHintView.setVisibility(View.GONE);
        }
    }

    public void showSearchResults(List<IDisplayBean> results){
        // Only hides the spinner. The fragment fills its own list through showResults.
        showSearingView(false);
    }
}
