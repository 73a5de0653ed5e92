/*
 * Shows a group's members so they can be picked for removal, with a search action that opens
 * SearchUserFragment on top of this screen. onViewCreated reads the title from the arguments, sets
 * up the title bar and list, then asks a SelectHomePresenter to load contacts, which arrive in
 * updateContacts. Each tap toggles a DepartmentUserBean wrapper in the host activity's current
 * users, which the adapter also reads. When search is popped and this fragment is shown again,
 * onHiddenChanged redraws the list to pick up changes made during search.
 */
package ai.ralnerel.yql.android.select.fragment.group;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.select.SelectBaseFragment;
import ai.ralnerel.yql.android.select.fragment.adapter.SelectHomeAdapter;
import ai.ralnerel.yql.android.select.fragment.home.SelectContract;
import ai.ralnerel.yql.android.select.fragment.home.SelectHomePresenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupUserFragment extends SelectBaseFragment implements SelectContract.View {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.contract_list)
    RecyclerView mContractList;
    private SelectHomeAdapter mAdapter;
    private SelectHomePresenter presenter;
    /**
     * Local copy of the loaded contacts. The adapter is built with this list, but updateContacts
     * also passes each new list to setData.
     */
    private List<User> users = new ArrayList<>();
    private String titleName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_group_del_user, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity nothing is set up: the title, list and presenter all stay unset.
        if (getActivity() == null) {
            return;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            titleName = bundle.getString("key_title_name");
        }

        initTitle();
        initView();
        presenter = new SelectHomePresenter(this);
        // Loading needs a param with a non-empty group id; otherwise the list stays empty.
        if (getParam() == null) {
            return;
        }
        String groupId = getParam().getGroupId();
        if (TextUtils.isEmpty(groupId)) {
            return;
        }


        // An explicit, non-empty user id list is loaded instead of the whole group.
        if (getParam().getUserIds() != null && getParam().getUserIds().size() > 0) {
            presenter.loadContractsInGroup(getParam().getUserIds());
        } else {
            presenter.loadContractsInGroup(groupId);
        }
    }

    private void initTitle() {
        mTitleBar
                .setTitle(titleName)
                .setLeftClickListener(v -> {
                    if (getActivity() == null || isFinishing()) {
                        return;
                    }
                    getActivity().onBackPressed();
                })
                .addAction(new TitleBar.ImageAction(R.mipmap.ic_search) {
                    @Override
                    public void performAction(View view) {
                        if (isFinishing() || getActivity() == null || getParam() == null) {
                            return;
                        }

                        // The search fragment is added to the same container, this fragment is
                        // hidden rather than replaced, and the transaction is put on the back
                        // stack. Pressing back therefore returns here and triggers
                        // onHiddenChanged(false).
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        SearchUserFragment searchUserFragment = new SearchUserFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(SearchUserFragment.KEY_GROUP_ID, getParam().getGroupId());
                        // KEY_IS_DEL set to true makes the search screen toggle users in the
                        // current list the same way this list does.
                        bundle.putBoolean(SearchUserFragment.KEY_IS_DEL, true);
                        searchUserFragment.setArguments(bundle);
                        if (isAdded()) {
                            fragmentTransaction.hide(SelectGroupUserFragment.this);
                        }
                        fragmentTransaction.add(R.id.contacts_fragment_container, searchUserFragment);
                        fragmentTransaction.addToBackStack(null);

                        fragmentTransaction.commit();
                    }
                });
    }

    private void initView() {
        // The adapter receives the host's current-users collection directly and is put in removal
        // mode, matching the toggle in the click listener.
        mAdapter = new SelectHomeAdapter(getSelectHomeActivity(), users, getSelectHomeActivity().getCurrentUsers(), false);
        mAdapter.setUserDel(true);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            try {
                if(getSelectHomeActivity() == null) {
                    return;
                }

                final User user = (User) view.getTag();
                if (user == null || TextUtils.isEmpty(user.getId())) {
                    return;
                }

                // Users whose ids are already selected are fixed, and taps on them are ignored.
                if (getSelectedIds() != null && getSelectedIds().contains(user.getId())) {
                    return;
                }

                // Each tap creates a fresh wrapper, so contains and remove find a previously added
                // one only through DepartmentUserBean's equality.
                DepartmentUserBean bean = new DepartmentUserBean(user);
                if (getSelectHomeActivity().getCurrentUsers().contains(bean)) {
                    getSelectHomeActivity().getCurrentUsers().remove(bean);
                } else {
                    getSelectHomeActivity().getCurrentUsers().add(bean);
                }
                getSelectHomeActivity().refresh();
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Exceptions are printed and swallowed, so a failed tap leaves any changes made
                // before the failure.
                e.printStackTrace();
            }
        });
        mContractList.setAdapter(mAdapter);
        mContractList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void updateContacts(List<User> users) {
        if (isFinishing()) {
            return;
        }

        // A null argument clears the local copy, while the adapter is given the argument itself.
        this.users.clear();
        if (users != null) {
            this.users.addAll(users);
        }
        mAdapter.setData(users);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        if (isFinishing()) {
            return;
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The list is redrawn only when the fragment becomes visible again.
        if (!hidden) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
