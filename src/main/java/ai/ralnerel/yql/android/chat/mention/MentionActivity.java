/*
 * Lets the user pick someone to @-mention in a group chat and returns the choice to the calling
 * activity as a result Intent. start() passes the group id, and init builds the list UI before
 * initData loads the members on a background thread and fills the shared list on the main thread.
 * A header row for mentioning everyone stays hidden until that load finishes, then shows the
 * member count. Picking a row, picking the header or picking a user on the search screen each sets
 * RESULT_OK with name and id extras and finishes.
 */
package ai.ralnerel.yql.android.chat.mention;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.base.ui.Layout;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.contacts.fragment.view.IndexView;
import ai.ralnerel.yql.android.contacts.fragment.view.StickyHeaderDecoration;
import ai.ralnerel.yql.android.search.StartSearch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description  仅在群聊中使用@人员 显示：群聊人员
 */
@Layout(R.layout.activity_mention)
public class MentionActivity extends BaseActivity {
    /**
     * Result extra set to true only when the everyone header is picked; it is absent otherwise.
     */
    public static final String KEY_AT_ALL_FLAG = "key_at_all_flag";
    private static final String KEY_GROUP_ID = "key_group_id";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_NAME = "key_user_name";
    /**
     * Request code for the group contact search opened from the title bar; onActivityResult
     * matches results against it.
     */
    private int REQ_SEARCH_ID = 1;
    @BindView(R.id.index_view)
    IndexView mIndexView;
    @BindView(R.id.index_tv)
    TextView mIndexTV;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    private MentionAdapter adapter;
    /**
     * The same list instance is handed to the adapter as its data, so adding to it fills the rows.
     */
    private List<DepartmentUserBean> users;
    private String groupId;
    private LinearLayoutManager linearLayoutManager;
    private View headerView;
    /**
     * Needs a non-empty group id; without one, initData finishes the activity with no result set.
     */
    public static void start(Activity  activity, String groupId, int requestCode){
        Intent intent = new Intent(activity, MentionActivity.class);
        intent.putExtra(KEY_GROUP_ID, groupId);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void init() {
        // The views must exist before initData, because its callback writes into the adapter, the
        // index view and the header.
        initView();
        initData();
    }

    private void initView() {
        titleBar.setTitle(R.string.choose_mention_person);
        titleBar.setLeftClickListener(v -> onBackPressed())
                .addAction(new TitleBar.ImageAction(R.mipmap.ic_search) {
            @Override
            public void performAction(View view) {
                StartSearch.startSearchContractsInGroup(MentionActivity.this,groupId, false,true, REQ_SEARCH_ID);
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        users = new ArrayList<>();
        adapter = new MentionAdapter(users);


        // The tag is the row's bean, set by MentionAdapter.convert on the row root, whose clicks
        // are registered as child clicks.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            IDisplayBean bean = (IDisplayBean) view.getTag();
            Intent intent = new Intent();
            intent.putExtra(KEY_USER_NAME,bean.getMainContent());
            intent.putExtra(KEY_USER_ID,bean.getId());
            setResult(Activity.RESULT_OK,intent);
            finish();
        });
        // Adapter header that becomes the everyone row; it stays GONE so it is not shown before
        // the member count is known.
        headerView = getLayoutInflater().inflate(R.layout.contacts_list_item, recyclerView, false);
        headerView.setVisibility(View.GONE);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        mIndexView.setOnCharIndexChangedListener(new IndexView.OnCharIndexChangedListener() {
            @Override
            public void onCharIndexChanged(char index) {
                // The value is an index into the adapter's member list; -1 means no member starts
                // with that character, and the list does not move.
                int position = adapter.getPosByIndex(index);
                if (position >= 0) {
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }

            @Override
            public void onCharIndexSelected(String index) {
                // A null index hides the letter bubble; any other value is shown in it.
                if (index != null) {
                    mIndexTV.setText(index);
                    mIndexTV.setVisibility(View.VISIBLE);
                } else {
                    mIndexTV.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initData() {
        // Without a group id there is nothing to query, so the screen closes with no result set.
        if (getIntent() == null) {
            finish();
            return;
        }
        groupId = getIntent().getStringExtra(KEY_GROUP_ID);
        if(TextUtils.isEmpty(groupId)){
            finish();
            return;
        }
        // The group query runs off the main thread. Members are collected into a new list, and
        // that list is then emitted once.
        Observable.create((ObservableOnSubscribe<List<DepartmentUserBean>>) emitter -> {
            List<User> users = UserStoreHelper.getUsersInGroup(groupId, false);
            List<DepartmentUserBean> beans = new ArrayList<>();
            if (users != null) {
                // Sorted by User's natural ordering before wrapping; the index view and sticky
                // headers read first characters in this order.
                Collections.sort(users);
                for (User user : users) {
                    beans.add(new DepartmentUserBean(user));
                }
            }
            // The emitter never calls onComplete; this list is the only value delivered.
            emitter.onNext(beans);
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<DepartmentUserBean>>() {
                    @Override
                    public void onNext(List<DepartmentUserBean> departmentUserBeans) {
                        // The query can finish after the user has left, so touching the views of a
                        // finishing activity is skipped.
                        if (isFinishing()) {
                            return;
                        }
                        mIndexView.setCHARSAsyncEx(departmentUserBeans);
                        mIndexView.setVisibility(View.VISIBLE);
                        // Added here, after the data exists, because the decoration reads header
                        // ids from the adapter's member list; this callback runs once.
                        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
                        // users is the adapter's data list, so this fills the rows; setUsers
                        // points the header and index lookups at the same members.
                        users.addAll(departmentUserBeans);
                        adapter.setUsers(departmentUserBeans);
                        adapter.notifyDataSetChanged();
                        // size is the member count, so a group of 12 shows the everyone label
                        // followed by (12).
                        initHeader(departmentUserBeans.size());
                    }
                });
    }

    private void initHeader(int size) {
        headerView.setVisibility(View.VISIBLE);
        ImageView iv = headerView.findViewById(R.id.iv_header);
        iv.setImageResource(R.mipmap.default_person_icon);
        headerView.findViewById(R.id.tv_title).setVisibility(View.GONE);
        ((TextView) headerView.findViewById(R.id.tv_name)).setText(getString(R.string.mention_all)+"("+size+")");
        headerView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra(KEY_USER_NAME,getString(R.string.mention_all));
            // The literal id all stands for every member; callers can tell it apart from a real id
            // through KEY_AT_ALL_FLAG.
            intent.putExtra(KEY_USER_ID,"all");
            intent.putExtra(KEY_AT_ALL_FLAG,true);
            setResult(Activity.RESULT_OK,intent);
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (requestCode == REQ_SEARCH_ID) {
                // Reads the extra under the literal name KEY_USER_ID, which is not the value of
                // this class's KEY_USER_ID constant.
                String userId = data.getStringExtra("KEY_USER_ID");
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                // Looks the user up off the main thread; RxJava 2 rejects null values in onNext,
                // so a missing user is sent as an empty User instead.
                Observable.create((ObservableOnSubscribe<User>) observableEmitter -> {
                    User user = UserStoreHelper.getUser(userId, false, false);
                    if (user == null) {
                        observableEmitter.onNext(new User());
                    } else {
                        observableEmitter.onNext(user);
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<User>() {
                            @Override
                            public void onNext(User user) {
                                // An empty id marks the placeholder or an unusable record, so
                                // nothing is returned and the activity stays open.
                                if (TextUtils.isEmpty(user.getId())) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra(KEY_USER_NAME,user.getName());
                                intent.putExtra(KEY_USER_ID,user.getId());
                                setResult(Activity.RESULT_OK,intent);
                                MentionActivity.this.finish();
                            }
                        });
            }
        }
    }


}
