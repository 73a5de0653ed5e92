/*
 * Lists the members of one group, loaded off the main thread from the local group and user stores.
 * It lets the user open a member's profile, search within the group, or add and remove members.
 * The group id comes from the start intent, and the screen closes if the id is missing or no
 * members are found. The load sets ownerId and then users, after which initTitle and
 * initRecyclerView build the title actions and the list from them, so both must wait for it. Add
 * and remove open a selection screen whose result edits users in place and refreshes the list and
 * the title count.
 */
package ai.ralnerel.yql.android.chat.member;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.chat.member.adapter.GroupMembersManageAdapter;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.search.StartSearch;
import ai.ralnerel.yql.android.select.SelectStart;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.activity_group_members_manage)
public class GroupMembersManageActivity extends BaseActivity implements GroupMembersManageContract.View {

    /**
     * Intent extra written by start and read in init.
     */
    public static final String KEY_GROUP_ID = "group_id";

    /**
     * Request codes onActivityResult uses to tell a delete result from an add result.
     */
    private static final int REQ_CODE_DEL_MEMBER = 1;

    private static final int REQ_CODE_ADD_MEMBER = 2;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**群ID*/
    private String groupId;

    /**群主ID*/
    private String ownerId;

    /**
     * The same list object is given to the adapter, so in-place edits appear after
     * notifyDataSetChanged.
     */
    private List<User> users;

    private GroupMembersManageContract.Presenter mPresenter;

    private GroupMembersManageAdapter adapter;

    /**
     * Kept as the anchor under which the owner's pop-up menu opens.
     */
    private View actionAdd;

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupMembersManageActivity.class);
        intent.putExtra(KEY_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        groupId = getIntent().getStringExtra(KEY_GROUP_ID);
        // A null or empty id closes the screen without loading anything.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        } else {
            showLoading(getString(R.string.loading));
            final long time = System.currentTimeMillis();
            // Emits exactly one list: a missing group gives an empty list rather than an error.
            // ownerId is written on this background thread and read on the main thread after
            // onNext.
            Observable.create((ObservableOnSubscribe<List<User>>) emitter -> {
                Group group = GroupStoreHelper.getGroup(groupId);
                List<User> members = null;
                if (group != null) {
                    ownerId = group.getOwner();
                    members = UserStoreHelper.getUsers(group.getUserIds(), ownerId);
                }
                // Null members become an empty list, so onNext always receives a list.
                emitter.onNext(members == null ? new ArrayList<>() : members);
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<List<User>>() {
                        @Override
                        public void onNext(List<User> value) {
                            // If the activity is already closing, the result is dropped without
                            // touching any views.
                            if (isFinishing()) {
                                return;
                            }
                            dismissLoading();
                            // An empty result, for example when the group is not stored, closes
                            // the screen.
                            if (value == null || value.size() < 1) {
                                finish();
                                return;
                            }
                            // Logs the load time in milliseconds; a start at 1000 and a finish at
                            // 1250 logs "250".
                            long costTime = System.currentTimeMillis() - time;
                            LogUtil.e("cost time", "" + costTime);
                            users = value;
                            // The title comes before the list, and both read the users and ownerId
                            // set during the load.
                            initTitle();
                            initRecyclerView();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Any load failure closes the screen after the base observer has
                            // handled the error.
                            finish();
                        }
                    });
            // Created while the load is still running; the presenter only holds this view.
            mPresenter = new GroupMembersManagePresenter(this);
        }
    }

    @Override
    public void initTitle() {
        // Fills the format string with the member count, so 12 loaded users put 12 into the title.
        titleBar.setTitle(String.format(getString(R.string.group_chat_members_title), users.size()))
                .setLeftClickListener(view -> finish())
                .addAction(new TitleBar.ImageAction(R.mipmap.ic_search) {
                    @Override
                    public void performAction(View view) {
                        StartSearch.startSearchContractsInGroup(GroupMembersManageActivity.this, groupId, false);
                    }
                });
        // The owner gets a more icon that opens the add/remove menu; anyone else gets a plus icon
        // that goes straight to adding.
        boolean isGroupOwner = TextUtils.equals(UserCache.getUserId(), ownerId);
        actionAdd = titleBar.addAction(new TitleBar.ImageAction(isGroupOwner ? R.mipmap.icon_more : R.mipmap.ic_add) {
                    @Override
                    public void performAction(View view) {
                        if (isGroupOwner) {
                            showGroupManagePop();
                        } else {
                            addGroupMembers();
                        }
                    }
                });
    }
    
    private void showGroupManagePop() {
        new GroupManagePopWindow(GroupMembersManageActivity.this, GroupMembersManageActivity.this)
                                 .showAtBottom(actionAdd);
    }

    @Override
    public void addGroupMembers() {
        showLoading(getString(R.string.loading));
        // The current member ids go to the selection screen; the list is empty if users has not
        // loaded yet.
        ArrayList<String> currentUserIds = new ArrayList<>();
        if (users != null) {
            for (User user: users) {
                currentUserIds.add(user.getId());
            }
        }
        dismissLoading();
        SelectStart.startGroupAddMember(this, groupId, currentUserIds, REQ_CODE_ADD_MEMBER);
    }

    @Override
    public void removeGroupMembers() {
        // Only the group id and request code are given here; the member id list is passed as null.
        SelectStart.startGroupDelMember(this, groupId, null, REQ_CODE_DEL_MEMBER);
    }

    @Override
    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives ownerId along with the shared users list.
        adapter = new GroupMembersManageAdapter(users, ownerId);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Reads the item from the adapter's data at the tapped position and ignores anything
            // that is not a User.
            Object item = adapter.getData().get(position);
            if( item instanceof User){
                UserInfoActivity.start(this, ((User) item).getId());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or missing data leaves the list unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQ_CODE_ADD_MEMBER || requestCode == REQ_CODE_DEL_MEMBER) {
                // The selection screen returns the affected users under this key; if the list is
                // absent, nothing is applied.
                List<User> target = data.getParcelableArrayListExtra("key_users_param");
                if (target == null) {
                    return;
                }
                if (requestCode == REQ_CODE_ADD_MEMBER) {
                    users.addAll(target);
                } else {
                    // removeAll matches entries with User.equals, so which rows go depends on how
                    // User defines equality.
                    users.removeAll(target);
                }
                adapter.notifyDataSetChanged();
                // Recomputes the title count from the edited list, e.g. 12 members plus 3 added
                // shows 15.
                titleBar.setTitle(String.format(getString(R.string.group_chat_members_title), users.size()));
            }
        }
    }
}
