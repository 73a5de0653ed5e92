/*
 * Shows the home page of a contact picker: a titled list of recent contacts with an alphabet side
 * index, a header entry into the organization tree and a search action. On view creation it builds
 * a SelectHomePresenter, sets up the title bar and list, then asks for recent contacts, which come
 * back through updateContacts on the main thread. Tapping a contact either picks just that user
 * and confirms at once (single choice) or updates the selection tree held by SelectHomeActivity in
 * the background and then redraws. Search and organization open as fragments added over this one
 * in the same container, with this one hidden and restored from the back stack.
 */
package ai.ralnerel.yql.android.select.fragment.home;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.fragment.view.IndexView;
import ai.ralnerel.yql.android.select.SelectBaseFragment;
import ai.ralnerel.yql.android.select.SelectHomeActivity;
import ai.ralnerel.yql.android.select.fragment.adapter.SelectHomeAdapter;
import ai.ralnerel.yql.android.select.fragment.department.SelectDataManager;
import ai.ralnerel.yql.android.select.fragment.department.SelectDepartmentUserFragment;
import ai.ralnerel.yql.android.select.fragment.group.SearchUserFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectHomeFragment extends SelectBaseFragment implements SelectContract.View {

    /**
     * Argument key for the title text; when no arguments are set the title stays null.
     */
    public static final String KEY_TITLE_NAME = "key_title_name";
    @BindView(R.id.index_view)
    IndexView mIndexView;
    @BindView(R.id.index_tv)
    TextView mIndexTV;
    @BindView(R.id.contract_list)
    RecyclerView mContractList;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    private SelectContract.Presenter mPresenter;
    private String titleName;
    /**
     * Backing list passed to the adapter at construction; updateContacts clears and refills it.
     */
    private List<User> datas = new ArrayList<>();
    SelectHomeAdapter mAdapter;
    /**
     * Kept so the side index can scroll the list by adapter position.
     */
    private LinearLayoutManager mManager;

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.select_contacts_activity, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a host activity the setup is skipped entirely, leaving presenter and adapter
        // unset.
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            titleName = bundle.getString(KEY_TITLE_NAME);
        }

        // Title and list must be set up before loading, because updateContacts writes to the
        // adapter and index view that initView creates.
        mPresenter = new SelectHomePresenter(this);
        initTitle();
        initView(view);
        mPresenter.loadRecentContracts();
    }

    private void initTitle() {
        mTitleBar.setTitle(titleName)
                .setLeftClickListener(v -> {
                    if (getActivity() == null || isFinishing()) {
                        return;
                    }
                    getActivity().onBackPressed();
                })
                .addAction(new TitleBar.ImageAction(R.mipmap.ic_search) {
                    @Override
                    public void performAction(android.view.View view) {
                        if (isFinishing()) {
                            return;
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        // The search fragment is added over this one in the shared container; this
                        // fragment is only hidden, and the back-stack entry brings it back on back
                        // press.
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        SearchUserFragment userFragment = new SearchUserFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("key_not_include_del", true);
                        userFragment.setArguments(bundle);
                        if (isAdded()) {
                            transaction.hide(SelectHomeFragment.this);
                        }
                        transaction.add(R.id.contacts_fragment_container, userFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
    }

    @Override
    public void updateContacts(List<User> users) {
        // Results arriving once isFinishing() reports true are dropped.
        if (isFinishing()) {
            return;
        }
        datas.clear();
        // A null list leaves datas empty and skips rebuilding the side index.
        if (users != null) {
            datas.addAll(users);

            mIndexView.setCHARSAsync(users);
        }
        mAdapter.setData(users);
        mAdapter.notifyDataSetChanged();
    }

    private void initView(android.view.View view) {
        mManager = new LinearLayoutManager(getActivity());
        mContractList.setLayoutManager(mManager);
        // With no SelectHomeActivity the adapter, click handlers and index listener are never set
        // up.
        if (getSelectHomeActivity() == null) return;
        // The adapter receives the activity's current users and the single-choice flag from
        // getParam().
        mAdapter = new SelectHomeAdapter(getSelectHomeActivity(), datas, getSelectHomeActivity().getCurrentUsers(), getParam().isSingleChoose());
        mAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
            try {
                if (getSelectHomeActivity() == null) return;
                // Each clickable child view carries its User as the view tag; a missing user or
                // one with an empty id is ignored.
                User user = (User) childView.getTag();

                if ((user == null) || TextUtils.isEmpty(user.getId())) {
                    return;
                }
                // Users already in the selected id set ignore the tap, so a tap never deselects
                // here.
                if (getSelectedIds() != null && getSelectedIds().contains(user.getId())) {
                    return;
                }

                DepartmentUserBean userBean = new DepartmentUserBean(user);
                // Single choice replaces the activity's current users with just this user and
                // confirms immediately, skipping the selection tree.
                if (getParam().isSingleChoose()) {
                    SelectHomeActivity homeActivity = getSelectHomeActivity();
                    if (getSelectedIds().contains(userBean.getId())) {
                        ToastUtil.showError(homeActivity, R.string.encrypted_chat_cannot_select);
                        return;
                    }
                    getCurrentUsers().clear();
                    getCurrentUsers().add(userBean);
                    homeActivity.onConfirm();
                    return;
                }

                // Update the selection tree off the main thread, then refresh the UI
                Observable.create((ObservableEmitter<Object> emitter) -> {
                    SelectDataManager.selectUser(userBean, getSelectHomeActivity().getTreeRoot(), getSelectedIds());
                    // The emitted Object carries no data; it only triggers onNext once selectUser
                    // has returned.
                    emitter.onNext(new Object());
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<Object>() {
                            @Override
                            public void onNext(Object object) {
                                // The fragment may be finishing by the time the background work
                                // returns, so the refresh is skipped then.
                                if (isFinishing()) return;
                                getSelectHomeActivity().refresh();
                                mAdapter.notifyDataSetChanged();
                            }
                        });

            } catch (Exception e) {
                // Any exception thrown while handling the tap is printed and not rethrown.
                e.printStackTrace();
            }
        });
        mAdapter.setSelectedIds(getSelectedIds());
        // The header row holds the entry into the organization tree.
        android.view.View headerView = getLayoutInflater().inflate(R.layout.select_home_fragment_header, (ViewGroup) view, false);
        mAdapter.addHeaderView(headerView);
        headerView.findViewById(R.id.department_layout).setOnClickListener(v -> {
            if (getActivity() == null) return;
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            SelectDepartmentUserFragment fragment = new SelectDepartmentUserFragment();
            Bundle args = new Bundle();
            args.putString("department_name_param",
                    getActivity().getString(R.string.organization));
            fragment.setArguments(args);

            // As with search, this fragment is hidden rather than replaced so its view and scroll
            // position stay; the localized organization string is used as both the new fragment's
            // tag and its back-stack name.
            if (isAdded()) {
                transaction.hide(SelectHomeFragment.this);
            }
            transaction.add(R.id.contacts_fragment_container,
                    fragment, getActivity().getString(R.string.organization));

            transaction.addToBackStack(getActivity().getString(R.string.organization));
            transaction.commit();
        });
        mContractList.setAdapter(mAdapter);

        mIndexView.setOnCharIndexChangedListener(new IndexView.OnCharIndexChangedListener() {
            @Override
            public void onCharIndexChanged(char charIndex) {
                // A negative position means no match and leaves the list where it is; otherwise
                // that row is scrolled flush to the top with offset 0.
                int pos = mAdapter.getPosByIndex(charIndex);

                if (pos >= 0) {
                    mManager.scrollToPositionWithOffset(pos, 0);
                }
            }

            @Override
            public void onCharIndexSelected(String CHAR) {
                // A null letter hides the bubble; otherwise it shows the current letter.
                if (CHAR != null) {
                    mIndexTV.setText(CHAR);
                    mIndexTV.setVisibility(android.view.View.VISIBLE);
                } else {
                    mIndexTV.setVisibility(android.view.View.GONE);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again after a fragment above is popped, rows are redrawn to pick up selection
        // changes made while hidden; mAdapter is null if initView returned early.
        if (!hidden && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        // Redraws rows unless isFinishing() reports true.
        if (isFinishing()) {
            return;
        }
        mAdapter.notifyDataSetChanged();
    }
}
