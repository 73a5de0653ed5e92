/*
 * Member-picker screen. It reads SelectParam from the intent, creates the presenter and adds one
 * picker fragment under a fixed tag: the group-member page for type 2, the home page otherwise.
 * refresh rebuilds the selection, walking the tree from getTreeRoot for types other than 2, then
 * redraws the bottom bar of avatars and posts a count event. Confirm goes to the presenter.
 * startGroupChat, startPrivateChat and close each set RESULT_OK and finish.
 */
package ai.ralnerel.yql.android.select;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.chat.home.ChatStart;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentBean;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.select.fragment.group.SelectGroupUserFragment;
import ai.ralnerel.yql.android.select.fragment.home.SelectHomeFragment;
import ai.ralnerel.yql.android.select.fragment.remove.RemoveUserFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.scalified.tree.TreeNode;
import com.scalified.tree.multinode.ArrayMultiTreeNode;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择组织成员
 */

@Layout(R.layout.select_home_activity)
public class SelectHomeActivity extends BaseActivity implements ISelectHomeContract.View {

    /**
     * Extra keys in the result Intent set by startGroupChat and startPrivateChat.
     */
    public static final String KEY_GROUP_ID = "key_group_id";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_NAME = "key_user_name";

    @BindView(R.id.ll_select_members)
    LinearLayout llSelectLayout;
    @BindView(R.id.layout_select_members)
    View selectRoot;
    @BindView(R.id.confirm_btn)
    Button mSureBtn;
    @BindView(R.id.bottom_layout)
    View mBottomLayout;
    @BindView(R.id.person_count_tv)
    TextView mChooseCountTV;

    private ISelectHomeContract.Presenter mPresenter;

    private SelectParam mParam;
    /**
     * Created in initView, so it is null until init finishes. Pages get this live list through
     * getCurrentUsers.
     */
    private List<IDisplayBean> mCurrentUsers;

    private Fragment fragment;

    /**
     * Lets initFragment find a fragment the FragmentManager restored after recreation, so a second
     * picker is not added on top.
     */
    private static final String TAG_PICKER = "tag_select_picker";

    /**
     * The root holds an empty department. refresh compares the tree's size with 1, so the root
     * alone counts as no selection.
     */
    private TreeNode<IDisplayBean> treeRoot = new ArrayMultiTreeNode<>(new DepartmentBean(new Department()));

    @Override
    protected void init() {
        // initData must come first. If the intent has no extras the activity is finished there,
        // but init still continues and getParam returns a type-0 default.
        initData();
        // The presenter must exist before initFragment, which asks it for the title.
        mPresenter = new SelectHomePresenter(this, getIntent());
        initFragment();
        initView();
    }

    private void initFragment() {
        fragment = getSupportFragmentManager().findFragmentByTag(TAG_PICKER);
        // A restored fragment is reused as it is; its arguments were saved along with it.
        if (fragment != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // type 2: pick members from a group
        if(getParam().getType() == 2){
            fragment = new SelectGroupUserFragment();
            bundle.putString("key_title_name", mPresenter.getTitleName());
            transaction.add(R.id.contacts_fragment_container, fragment, TAG_PICKER);
        }else{
            fragment = new SelectHomeFragment();
            bundle.putString("key_title_name", mPresenter.getTitleName());
            transaction.add(R.id.contacts_fragment_container, fragment, TAG_PICKER);
        }
        fragment.setArguments(bundle);
        // Does not throw if the activity state was already saved, but then the added fragment may
        // be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    private void initView() {
        mCurrentUsers = new ArrayList<>();
    }

    private void initData() {
        if(getIntent() == null){
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        if(extras == null){
            finish();
            return;
        }

        // Null if the key is absent; getParam covers that case.
        mParam = extras.getParcelable("key_select_param");
    }

    /**
     *  获取函数传参
     */
    public SelectParam getParam() {
        if(mParam == null){
            // Stored after creation, so later calls return the same default object, which has type
            // 0 and therefore selects the home picker.
            mParam = new SelectParam(0);
        }
        return mParam;
    }

    @OnClick(R.id.confirm_btn)
    public void onConfirm() {
        mPresenter.onConfirm(mCurrentUsers);
    }

    public void refresh() {
        if (isFinishing()) {
            return;
        }
        // In group mode mCurrentUsers is kept directly, so no tree walk is needed.
        if(mParam.getType() == 2){
            refreshButton(mCurrentUsers.size(), mCurrentUsers);
            return;
        }

        // The tree holds the root plus at least one node.
        if(treeRoot.size() > 1 ){
            // Walks the tree on the main thread and keeps only user nodes other than the signed-in
            // user. The list is filled there and read on the main thread after onNext.
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                mCurrentUsers.clear();
                for(TreeNode<IDisplayBean> node : treeRoot){
                    IDisplayBean bean = node.data();
                    if(bean instanceof DepartmentUserBean
                            && !TextUtils.equals(bean.getId(), UserCache.getUserId())){
                        mCurrentUsers.add(bean);
                    }
                }
                emitter.onNext(new Object());
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Object>() {
                        @Override
                        public void onNext(Object o) {
                            if (isFinishing()) {
                                return;
                            }
                            refreshButton(mCurrentUsers.size(), mCurrentUsers);
                        }
                    });
        }else{
            // Only the root remains, so the selection is emptied and the bar is hidden.
            mCurrentUsers.clear();
            refreshButton(mCurrentUsers.size(), mCurrentUsers);
        }
    }

    public List<IDisplayBean> getCurrentUsers() {
        return mCurrentUsers;
    }

    public TreeNode<IDisplayBean> getTreeRoot() {
        return treeRoot;
    }

    private void refreshButton(int count, List<? extends IDisplayBean> displayBeanList) {
        // An empty selection hides the bar but still posts the event, so listeners see a count of
        // 0. The previous avatar views stay in the hidden layout.
        if (count == 0) {
            mBottomLayout.setVisibility(View.GONE);
            EventBus.getDefault().post(new RefreshSelectCountEvent(count));
            return;
        }
        // The bar is rebuilt from scratch on each refresh.
        llSelectLayout.removeAllViews();

        int i= 0;
        // 一个个的添加ITEM
        for (IDisplayBean displayBean : displayBeanList) {
            if(displayBean == null){
                continue;
            }
            // i counts only non-null beans, so null entries do not use up any of the 20 slots.
            i++;
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ImageView avatarImageView = new ImageView(this);
            linearLayout.addView(avatarImageView);
            // The name gets the same width as the avatar, so long names end in an ellipsis under
            // it.
            int size = (int) getResources().getDimension(R.dimen.avatar_size_small);
            params = new LinearLayout.LayoutParams(size, size);
            avatarImageView.setLayoutParams(params);
            User.loadAvatar(this, displayBean.getAvatar(), avatarImageView);

            TextView contactName = new TextView(this);
            contactName.setTextSize(14);
            contactName.setTextColor(getResources().getColor(R.color.status_color));
            contactName.setSingleLine(true);
            contactName.setEllipsize(TextUtils.TruncateAt.END);
            contactName.setGravity(Gravity.CENTER);

            params = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) getResources().getDimension(R.dimen.common_margin_dz3), 0, 0);
            contactName.setLayoutParams(params);
            String name = displayBean.getMainContent();
            contactName.setText(name);
            linearLayout.addView(contactName);
            llSelectLayout.addView(linearLayout);
            // Example: with 25 users, 20 avatars are drawn but the label below still shows (25).
            if (i == 20) { //加到第20个了就别加了
                break;
            }
        }
        mBottomLayout.setVisibility(View.VISIBLE);
        // count is the value passed in, not the number of views drawn.
        mChooseCountTV.setText(String.format("(%d)", count));
        EventBus.getDefault().post(new RefreshSelectCountEvent(count));

        //添加点击事件
        selectRoot.setOnClickListener(v -> {
            if (count > 0) {
                mBottomLayout.setVisibility(View.GONE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = new RemoveUserFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_param", mParam);
                // Delete mode is on only for type 2.
                bundle.putBoolean("key_user_del", mParam.getType() == 2);
                fragment.setArguments(bundle);
                transaction.add(R.id.contacts_fragment_container, fragment, null);
                // Adding to the back stack means Back removes the remove page and pops the hide,
                // showing the picker fragment again.
                transaction.addToBackStack(null);
                transaction.hide(this.fragment);
                transaction.commit();
            }
        });
    }

    @Override
    public void startGroupChat(String groupId) {
        // In forward mode no chat is opened; only the result is returned.
        if(!getParam().isForward()) {
            ChatStart.start(this, groupId, YQLApplication.getContext().getString(R.string.group_chat), false);
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_GROUP_ID, groupId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void startPrivateChat(String userId, String userName) {
        if(!getParam().isForward()) {
            ChatStart.startPrivateChat(this, userId, userName, false);
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_USER_NAME, userName);
        intent.putExtra(KEY_USER_ID, userId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void close() {
        setResult(Activity.RESULT_OK, mPresenter.getResultIntent(mCurrentUsers, getIntent()));
        finish();
    }
}
