/*
 * Shows one level of the department tree: it reads its arguments, builds the title bar,
 * breadcrumbs and list, then asks DepartmentPresenter for the rows and receives them through
 * showData. The breadcrumb names and the row data load on an io thread and are applied on the main
 * thread. Both the list and the breadcrumbs rely on each deeper level having been added with
 * addToBackStack in the same container, which the row click handler and DepartmentActivity both
 * do.
 */
package ai.ralnerel.yql.android.contacts.department;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.ui.breadcrumbs.BreadcrumbsView;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentBean;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.contacts.fragment.view.IndexView;
import ai.ralnerel.yql.android.contacts.fragment.view.StickyHeaderDecoration;
import ai.ralnerel.yql.android.select.SelectBaseFragment;
import ai.ralnerel.yql.android.user.UserInfoActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the department tree (args department_id_param, department_name_param; no id means
 * the organization root). A sub-department opens as a new instance on the back stack of the same
 * container, so Back and the breadcrumbs go up by popping it. The member picker extends this and
 * replaces the list; the SelectBaseFragment helpers serve only that use.
 */
public class DepartmentFragment extends SelectBaseFragment implements DepartmentContract.View {

    public static final String KEY_DEPARTMENT_ID = "department_id_param";
    public static final String KEY_DEPARTMENT_NAME = "department_name_param";

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.department_no_member_layout)
    View mNoMemberView;
    @BindView(R.id.breadcrumbs_view)
    BreadcrumbsView breadcrumbsView;
    @BindView(R.id.index_view)
    IndexView mIndexView;
    @BindView(R.id.index_tv)
    TextView mIndexTV;

    protected TitleBar mTitleBar;
    protected Unbinder unbinder;
    protected String departmentId;
    protected String departmentName;

    /**
     * The adapter holds this same list object, so showData refills it in place instead of
     * replacing it.
     */
    private final List<IDisplayBean> rows = new ArrayList<>();
    private DepartmentAdapter adapter;
    private LinearLayoutManager manager;

    public static DepartmentFragment newInstance(String departmentId, String departmentName) {
        DepartmentFragment fragment = new DepartmentFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DEPARTMENT_ID, departmentId);
        args.putString(KEY_DEPARTMENT_NAME, departmentName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.select_department_user_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            departmentId = args.getString(KEY_DEPARTMENT_ID);
            departmentName = args.getString(KEY_DEPARTMENT_NAME);
        }
        initTitleBar(view);
        initBreadcrumbs();
        initRecyclerView(view);
        // For a real department, the presenter gets a placeholder Department that carries only the
        // id, which is all it reads to fetch the children and members. An empty list makes it load
        // the root departments.
        List<IDisplayBean> departments = new ArrayList<>();
        if (!TextUtils.isEmpty(departmentId)) {
            Department department = new Department();
            department.setId(departmentId);
            departments.add(new DepartmentBean(department));
        }
        new DepartmentPresenter(this).loadData(departments, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound view fields, which is why the breadcrumb callback checks
        // breadcrumbsView for null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void initTitleBar(View rootView) {
        mTitleBar = rootView.findViewById(R.id.title_bar);
        mTitleBar.setTitle(departmentName)
                .setLeftClickListener(v -> {
                    if (getActivity() != null) {
                        // Routing through the activity's Back makes the title button pop one back
                        // stack level, the same as the system Back key.
                        getActivity().onBackPressed();
                    }
                });
    }

    /**
     * The trail runs from the organization down to this department. Tapping a crumb pops one back
     * stack entry per level below it.
     */
    private void initBreadcrumbs() {
        // The string is read here on the main thread, while the fragment is attached, so the
        // background block needs no context.
        String root = getString(R.string.organization);
        Observable.<List<String>>create(e -> {
            List<String> names = new ArrayList<>();
            names.add(root);
            // The path runs top-down, so names[k] lines up with back stack depth k, and names[0]
            // is the organization.
            for (Department department : DepartmentPresenter.getPath(departmentId)) {
                names.add(department.getDisplayName());
            }
            e.onNext(names);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> names) {
                        // The view may be destroyed before the path arrives. In that case there is
                        // nothing to draw into.
                        if (isFinishing() || breadcrumbsView == null) {
                            return;
                        }
                        breadcrumbsView.setCrumbs(names, index -> {
                            // Example: the trail is [Organization, A, B] on level B. Tapping 0
                            // pops two entries back to the root, and tapping 2, the current level,
                            // pops none.
                            for (int i = index; i < names.size() - 1; i++) {
                                getParentFragmentManager().popBackStack();
                            }
                        });
                    }
                });
    }

    public void initRecyclerView(View rootView) {
        manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        adapter = new DepartmentAdapter(rows);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // The bean comes from the tag that DepartmentAdapter set in convert, not from the
            // position.
            IDisplayBean bean = (IDisplayBean) view.getTag();
            if (bean == null || isFinishing()) {
                return;
            }
            if (bean instanceof DepartmentBean) {
                String name = bean.getMainContent();
                // hide keeps this level alive under the new one, and adding into getId() reuses
                // the same container. Popping the entry then brings this level back with its rows
                // intact.
                getParentFragmentManager().beginTransaction()
                        .hide(this)
                        .add(getId(), newInstance(bean.getId(), name), name)
                        .addToBackStack(name)
                        .commit();
            } else {
                // Any row that is not a department is a user and opens that user's profile.
                UserInfoActivity.start(getActivity(), bean.getId());
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
        mIndexView.setOnCharIndexChangedListener(new IndexView.OnCharIndexChangedListener() {
            @Override
            public void onCharIndexChanged(char indexChar) {
                // getPosByIndex returns -1 when no user starts with the letter, and the list then
                // stays where it is.
                int pos = adapter.getPosByIndex(indexChar);
                if (pos >= 0) {
                    manager.scrollToPositionWithOffset(pos, 0);
                }
            }

            @Override
            public void onCharIndexSelected(String indexChar) {
                mIndexTV.setText(indexChar);
                // A null letter means the touch has ended, so the floating letter is hidden.
                mIndexTV.setVisibility(indexChar == null ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * usersOnly: the rows are members in name order, which gets them a letter index.
     */
    @Override
    public void showData(List<IDisplayBean> list, boolean usersOnly) {
        rows.clear();
        rows.addAll(list);
        // The empty-member placeholder shows only when the level has no departments and no users
        // at all.
        mNoMemberView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // The presenter flags usersOnly only when the first row is a user, and departments come
        // first, so every row can be cast here.
        if (usersOnly) {
            List<DepartmentUserBean> users = new ArrayList<>();
            for (IDisplayBean row : rows) {
                users.add((DepartmentUserBean) row);
            }
            mIndexView.setCHARSAsyncEx(users);
            mIndexView.setVisibility(View.VISIBLE);
        }
        refresh();
    }

    @Override
    public void refresh() {
        // A full rebind, since showData replaces every row.
        adapter.notifyDataSetChanged();
    }
}
