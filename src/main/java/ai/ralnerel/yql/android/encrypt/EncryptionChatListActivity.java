/*
 * Lists encrypted group chats. A CursorLoader reads them from the app's content provider and feeds
 * them to a cursor-backed list adapter, and an empty-state label appears when there are none.
 * Tapping a row opens that chat. A long press enters multi-select mode: the title bar swaps its
 * title and icon, the add action is removed, and a bottom bar with a count and a delete button
 * slides up. Back, or the title bar's left button, leaves selection mode before closing the
 * screen. The add action opens a contact picker, and the first user it returns starts a private
 * encrypted chat.
 */
package ai.ralnerel.yql.android.encrypt;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.base.YQLProvider;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.chat.home.ChatStart;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.group.home.GroupContract;
import ai.ralnerel.yql.android.group.home.GroupListAdapter;
import ai.ralnerel.yql.android.group.home.presenter.GroupPresenter;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.select.SelectStart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.home_message_fragment)
public class EncryptionChatListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, GroupContract.View {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.group_list)
    ListView groupList;
    @BindView(R.id.empty_view)
    TextView emptyView;
    @BindView(R.id.layout_group_select_bottom)
    RelativeLayout layoutGroupSelectBottom;
    @BindView(R.id.person_count_tv)
    TextView personCountTv;
    @BindView(R.id.btn_delete)
    Button btnDelete;

    /**
     * Kept as a field so the same action can be removed when selection starts and re-added when it
     * ends.
     */
    private TitleBar.ImageAction actionAdd;

    private GroupContract.Presenter mPresenter;
    private GroupListAdapter mAdapter;
    private TranslateAnimation animation;
    /**
     * Both heights are filled in on demand by move(); 0 means not yet measured.
     */
    int screenHeight;
    int srcViewHeight;


    /**
     * Any exception from reading or casting the row's tag is printed and swallowed.
     */
    private View.OnLongClickListener longClickListener = v -> {
        try {
            Group group = (Group) v.getTag(R.id.group_data);
            if (group == null)
                return false;
            // Passing a group id enters selection mode with that group checked. If selection mode
            // is already on, updateSelectStatus leaves it instead.
            updateSelectStatus(group.getGroupId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    };


    public static void start(Context context){
        Intent i = new Intent(context, EncryptionChatListActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void init() {
        initTitle();
        mPresenter = new GroupPresenter(this, true);
        mAdapter = new GroupListAdapter(this, true);
        groupList.setAdapter(mAdapter);
        mAdapter.setOnClickListener(v -> {
            String groupId = (String) v.getTag(R.id.group_id);
            // Rows with no group id tag do nothing when tapped.
            if (TextUtils.isEmpty(groupId))
                return;
            // In selection mode a tap goes to checkGroup and refreshes the count instead of
            // opening a chat.
            if (mAdapter.isMultipleSelection()) {
                mAdapter.checkGroup(groupId);
                updateSelectCounts();
                return;
            }
            ChatStart.start(EncryptionChatListActivity.this, groupId, (String) v.getTag(R.id.group_name), true);
        });
        mAdapter.setOnLongClickListener(longClickListener);
        // Loader 0 uses this activity's callbacks below; the list fills in once onLoadFinished
        // delivers the cursor.
        LoaderManager.getInstance(this).initLoader(0, null, this);

        // Each selected group is removed through the presenter, and then selection mode ends. With
        // nothing selected, the button does nothing.
        btnDelete.setOnClickListener(v -> {
            List<String> groupIds = mAdapter.getSelectedGroupIds();
            if (groupIds.size() < 1)
                return;
            for (String groupId : groupIds) {
                mPresenter.removeGroup(groupId);
            }
            updateSelectStatus(null);
        });
    }

    private void initTitle() {
        titleBar.setTitle(R.string.title_encrypted_chat);
        titleBar.setTitleLeftIcon(R.mipmap.ic_encrypted_chat_title);
        titleBar.setLeftClickListener(v -> {
            if (mAdapter.isMultipleSelection()) {
                updateSelectStatus(null);
            } else {
                finish();
            }
        });
        actionAdd = new TitleBar.ImageAction(R.mipmap.ic_add) {
            @Override
            public void performAction(View view) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                SelectStart.startEncryptedChat(EncryptionChatListActivity.this);
            }
        };
        titleBar.addAction(actionAdd);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // All columns are returned. For example, status 4 (binary 100) has bit 2 set and is
        // excluded, while status 2 (binary 010) has bit 1 set and sorts above the unset rows.
        return new CursorLoader(YQLApplication.getContext(),
                YQLProvider.GROUP_CONTENT_URI,
                null,
                //过滤离职群 + 加密群
                "(status >> 2 & 1) == 0 AND is_encryption > 0",
                null,
                //排序规则是： 先将置顶的排在前面。第二步再按最后一条消息的时间降序
                "(status >> 1 & 1) DESC , last_message_time desc");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // A null cursor keeps the current list and empty-state view as they are.
        if(data==null)return;
        mAdapter.changeCursor(data);
        if(data.getCount()==0){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Passing null lets go of the old cursor when the loader resets.
        mAdapter.changeCursor(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request 10007 with RESULT_OK is handled. Of the returned users, only the first is
        // used, and only if it is a User; the parent handler runs in every case.
        if (requestCode == 10007
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<? extends Parcelable> users = data.getParcelableArrayListExtra("key_users_param");
                if (users != null && users.size() > 0) {
                    Parcelable parcelable = users.get(0);
                    if (parcelable instanceof User) {
                        ChatStart.startPrivateChat(EncryptionChatListActivity.this, ((User) parcelable).getId(), null, true);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshUnReadCount() {
        mPresenter.refreshUnReadCount(true);
    }

    /**
     * Left empty on purpose: this screen shows no message count in its title.
     */
    @Override
    public void refreshMessageTitle(int count) {

    }

    /**
     * 刷新选择状态
     *
     * @param groupId 默认选择的groupId
     */
    private void updateSelectStatus(@Nullable String groupId) {
        // Selection mode starts only when it is off and a non-empty id is given. Every other call,
        // whether with a null id or while already selecting, resets the checks, restores the title
        // and add action, and hides the bar.
        if (!mAdapter.isMultipleSelection() && !TextUtils.isEmpty(groupId)) {
            mAdapter.checkGroup(groupId);
            titleBar.setTitle(R.string.choose_user_title);
            titleBar.setTitleLeftIcon(0);
            titleBar.removeAction(actionAdd);
            move(layoutGroupSelectBottom, false);
            updateSelectCounts();
        } else {
            mAdapter.checkGroup(null);
            titleBar.setTitle(R.string.title_encrypted_chat);
            titleBar.setTitleLeftIcon(R.mipmap.ic_encrypted_chat_title);
            titleBar.addAction(actionAdd);
            move(layoutGroupSelectBottom, true);
        }
    }

    private void updateSelectCounts() {
        int counts = mAdapter.getSelectedGroupIds().size();
        // Three selected groups show "(3)"; delete is enabled only when at least one is selected.
        personCountTv.setText(String.format("(%d)", counts));
        btnDelete.setEnabled(counts > 0);
    }

    private void move(final View srcView, final boolean isClose) {
        // The screen height is read once and reused.
        if (screenHeight == 0){
            screenHeight = ScreenUtils.getScreenHeight(this);
        }
        // On the first call the bar's height is unknown. The bar is hidden and measured after
        // layout, but this animation still uses 0, so deltaY equals the full screen height. Later
        // calls use the measured height; for example, a 1920 screen and a 150 bar give 1770.
        if (srcViewHeight == 0) {
            srcView.setVisibility(View.INVISIBLE);
            srcView.post(() -> srcViewHeight = srcView.getHeight());
        }

        float fromYDelta;
        float toYDelta;
        int deltaY = screenHeight - srcViewHeight;
        // Closing moves the bar from its place down by deltaY, and opening moves it from deltaY
        // back to 0.
        if (isClose) {
            fromYDelta = 0;
            toYDelta = deltaY;
        } else {
            fromYDelta = deltaY;
            toYDelta = 0;
        }
        animation = new TranslateAnimation(0, 0,
                fromYDelta, toYDelta);
        // 动画执行完毕后View停留在执行完毕的位置
        animation.setFillAfter(true);
        // The slide lasts 300 ms.
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation removes the translation, so the final visibility decides
                // whether the bar shows where it was laid out.
                srcView.clearAnimation();
                if (isClose) {
                    //当关闭时就将View 设置为不可见
                    srcView.setVisibility(View.GONE);
                } else {
                    //否则设置为显示
                    srcView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        srcView.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and only closes the screen when no selection is active.
        if (mAdapter.isMultipleSelection()) {
            updateSelectStatus(null);
            return;
        }
        super.onBackPressed();
    }
}
