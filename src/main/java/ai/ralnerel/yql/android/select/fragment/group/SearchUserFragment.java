/*
 * Provides a search screen for picking users. Text typed into the search field goes to a
 * SearchUserPresenter built from the fragment arguments, and its results come back through
 * showSearchResults into the list the adapter displays. Tapping a result does one of three things:
 * in removal mode it toggles the user in the host activity's current users; in single choice it
 * replaces the selection and confirms at once; otherwise it passes the user to SelectDataManager
 * with the activity's tree root. The soft keyboard is shown on resume and hidden on pause.
 */
package ai.ralnerel.yql.android.select.fragment.group;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.utils.ScreenUtils;
import ai.ralnerel.yql.android.base.utils.StatusBarUtil;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.search.SearchContract;
import ai.ralnerel.yql.android.select.SelectBaseFragment;
import ai.ralnerel.yql.android.select.SelectHomeActivity;
import ai.ralnerel.yql.android.select.fragment.adapter.GroupContractAdapter;
import ai.ralnerel.yql.android.select.fragment.department.SelectDataManager;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class SearchUserFragment extends SelectBaseFragment implements SearchContract.View {

    /**
     * Argument keys read in onViewCreated. The presenter gives the group id priority over the
     * department id, and it checks the not-include-deleted flag only when neither id is set.
     */
    public static final String KEY_GROUP_ID = "key_group_id";
    public static final String KEY_DEPARTMENT_ID = "key_department_id";
    public static final String KEY_IS_DEL = "key_is_del";
    public static final String KEY_NOT_INCLUDE_DEL = "key_not_include_del";
    @BindView(R.id.contract_list)
    RecyclerView mContractList;
    @BindView(R.id.et_search)
    EditText mSearchEdit;
    @BindView(R.id.tv_cancel)
    View mBackView;
    @BindView(R.id.search_title_bar)
    View mSearchView;

    private GroupContractAdapter adapter;
    /**
     * Backing list handed to the adapter. showSearchResults refills it in place, so the adapter
     * keeps seeing the same list object.
     */
    private List<IDisplayBean> users;
    private SearchUserPresenter presenter;
    private String groupId;
    private String departmentId;
    /**
     * True when users are being picked for removal. Taps then toggle membership in the host
     * activity's current users instead of going through the normal selection.
     */
    private boolean isUserDel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_group_user, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defaults to false when there are no arguments. It is only passed to the presenter and is
        // not kept as a field.
        boolean notIncludeDel = false;
        Bundle bundle = getArguments();
        if(bundle != null) {
            groupId = bundle.getString(KEY_GROUP_ID);
            departmentId = bundle.getString(KEY_DEPARTMENT_ID);
            isUserDel = bundle.getBoolean(KEY_IS_DEL);
            notIncludeDel = bundle.getBoolean(KEY_NOT_INCLUDE_DEL);
        }

        // initRecyclerView creates the users list that showSearchResults later clears and refills.
        initSearchTitle();
        initRecyclerView();
        presenter = new SearchUserPresenter(this, groupId, departmentId, notIncludeDel);
    }

    private void initSearchTitle() {
        final FragmentActivity activity = getActivity();

        if(activity != null) {
            // Top padding is the status bar height plus 10dp, so the title bar sits below the
            // status bar. For example, with a 72px status bar and 10dp converting to 30px, the top
            // padding is 102px and the bottom padding is 30px.
            int padding = ScreenUtils.dip2px(activity, 10);
            mSearchView.setPadding(0, StatusBarUtil.getStatusHeight(activity) + padding, 0 , padding);
        }

        // Uses the activity captured when the title was set up, not one looked up at click time.
        mBackView.setOnClickListener(v -> {
            if(isFinishing()) {
                return;
            }

            if(activity != null) {
                activity.onBackPressed();
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s == null) {
                    return;
                }

                String content = s.toString();
                presenter.search(content);
            }
        });
    }

    private void initRecyclerView() {
        users = new ArrayList<>();
        // The adapter shares the host's current-users collection, so changes made through
        // getCurrentUsers show up on the next notifyDataSetChanged.
        adapter = new GroupContractAdapter(getSelectHomeActivity(), users, getCurrentUsers(), getParam().isSingleChoose());
        adapter.setUserDel(isUserDel);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            try {
                if(getSelectHomeActivity() == null) {
                    return;
                }

                // The tapped child view carries its IDisplayBean as its tag. Taps with no tag or
                // with an empty id are ignored.
                final IDisplayBean user = (IDisplayBean) view.getTag();
                if(user == null || TextUtils.isEmpty(user.getId())) {
                    return;
                }

                // Ids in getSelectedIds are already fixed selections and cannot be toggled from
                // this screen.
                if(getSelectedIds() != null && getSelectedIds().contains(user.getId())) {
                    return;
                }
                if(isUserDel) {
                    if(getSelectHomeActivity().getCurrentUsers().contains(user)) {
                        getSelectHomeActivity().getCurrentUsers().remove(user);
                    } else {
                        getSelectHomeActivity().getCurrentUsers().add(user);
                    }
                } else {
                    // In single choice the whole current selection is replaced by this one user,
                    // and the host confirms immediately.
                    if(getParam().isSingleChoose()) {
                        SelectHomeActivity homeActivity = getSelectHomeActivity();
                        if(getSelectedIds().contains(user.getId())) {
                            ToastUtil.showError(homeActivity, R.string.encrypted_chat_cannot_select);
                        } else {
                            getCurrentUsers().clear();
                            getCurrentUsers().add(user);
                            homeActivity.onConfirm();
                        }
                    } else {
                        // In multi choice the user is passed to SelectDataManager together with
                        // the activity's tree root and the selected ids.
                        SelectDataManager.selectUser(user, getSelectHomeActivity().getTreeRoot(), getSelectedIds());
                    }
                }

                // The host refreshes first, then the local list is redrawn, so both reflect the
                // changed selection.
                getSelectHomeActivity().refresh();
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        adapter.setSelectedIds(getSelectedIds());
        mContractList.setLayoutManager(new LinearLayoutManager(getContext()));
        mContractList.setAdapter(adapter);
    }

    @Override
    public void refresh() {
        if(isFinishing()) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSearchResults(List<IDisplayBean> searchUsers) {
        // The list is cleared before adding, so a null result empties it rather than keeping the
        // old results.
        users.clear();
        if(searchUsers != null) {
            users.addAll(searchUsers);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested first so that the SHOW_IMPLICIT request targets the search field.
        // onPause hides the keyboard using that field's window token.
        mSearchEdit.requestFocus();
        FragmentActivity activity = getActivity();
        if(activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(mSearchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        if(activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        }
    }
}
