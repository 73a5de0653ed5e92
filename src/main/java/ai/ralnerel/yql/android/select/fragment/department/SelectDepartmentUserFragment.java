/*
 * Shows one department's staff list for picking users and departments, reading and changing the
 * selection tree held by the hosting SelectHomeActivity through SelectDataManager. Each toggle
 * runs on an io scheduler and then calls refresh on the main thread. refresh redraws the list and
 * recomputes the all, partial or none icon on a choose-all header that appears only in
 * multi-choice mode. Tapping a department row opens another instance of this fragment for that
 * department on the back stack, and the search action opens SearchUserFragment. Showing this
 * fragment again after it was hidden triggers refresh, and EventBus events received between
 * onCreateView and onDestroyView refresh the list or the header count.
 */
package ai.ralnerel.yql.android.select.fragment.department;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.db.DepartmentStoreHelper;
import ai.ralnerel.yql.android.base.event.RefreshDataEvent;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.TitleBar;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.contacts.department.DepartmentFragment;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentBean;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.contacts.fragment.view.IndexView;
import ai.ralnerel.yql.android.contacts.fragment.view.StickyHeaderDecoration;
import ai.ralnerel.yql.android.select.RefreshSelectCountEvent;
import ai.ralnerel.yql.android.select.SelectHomeActivity;
import ai.ralnerel.yql.android.select.fragment.adapter.SelectDepartmentUserAdapter;
import ai.ralnerel.yql.android.select.fragment.group.SearchUserFragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scalified.tree.TreeNode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectDepartmentUserFragment extends DepartmentFragment {

    @BindView(R.id.index_view)
    IndexView mIndexView;
    @BindView(R.id.index_tv)
    TextView mIndexTV;

    private SelectDepartmentUserAdapter adapter;
    private LinearLayoutManager mManager;

    private View chooseAllView;
    private ImageView checkImage;
    TextView mChooseInfo;

    /**
     * Backing list handed to the adapter. showData refills it, and refresh copies it before
     * counting checked rows on a background thread.
     */
    private List<IDisplayBean> staffs = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.select_department_user_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);
        // Pairs with the unregister in onDestroyView. EventBus throws if the same subscriber is
        // registered twice without unregistering in between.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initRecyclerView(View rootView) {
        mManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mManager);
        // The adapter gets the staff list, the current users and the fixed selected ids, so it can
        // draw each row's check state.
        adapter = new SelectDepartmentUserAdapter(getSelectHomeActivity(), staffs,
                getParam().isSingleChoose());
        adapter.setCurrentStaff(getCurrentUsers());
        adapter.setSelectedIds(getSelectedIds());
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (isFinishing()) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            // The listener's position leaves out header rows, so the header count is added before
            // the view type is requested.
            int itemViewType = adapter.getItemViewType(position + adapter.getHeaderLayoutCount());
            // Each row stores its bean in the clicked view's tag.
            IDisplayBean bean = (IDisplayBean) view.getTag();
            Log.e("user", getSelectHomeActivity().getTreeRoot().size() + " ");

            // 0: department item, 1: user item
            if (itemViewType == 0) {
                // Only the check box toggles a department. A tap anywhere else on the row opens
                // that department.
                if (view.getId() == R.id.check_view) {
                    // The tree is changed on an io thread and the UI is refreshed on the main
                    // thread. isFinishing stops the callback when the screen is closing by the
                    // time the result arrives.
                    Observable.create(e -> {
                        SelectDataManager.selectDepartment(bean, getSelectHomeActivity().getTreeRoot(), getSelectedIds());
                        e.onNext(new Object());
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleObserver<Object>() {
                                @Override
                                public void onNext(@NonNull Object o) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    refresh();
                                    getSelectHomeActivity().refresh();
                                }
                            });
                } else {
                    // The child fragment is added over this one, which is hidden rather than
                    // removed. Popping the back stack shows this fragment again, and
                    // onHiddenChanged then refreshes it. The department name serves as both the
                    // fragment tag and the back-stack name.
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    SelectDepartmentUserFragment DepartmentUserFragment = new SelectDepartmentUserFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("department_id_param", bean.getId());
                    bundle.putString("department_name_param", bean.getMainContent());
                    DepartmentUserFragment.setArguments(bundle);
                    transaction.add(R.id.contacts_fragment_container, DepartmentUserFragment,
                            bean.getMainContent());
                    transaction.addToBackStack(bean.getMainContent());
                    transaction.hide(this);
                    transaction.commit();
                }
            } else if (itemViewType == 1) {
                // In single-choice mode a tap replaces the current users with this one and
                // confirms at once. An id already in getSelectedIds cannot be picked and shows an
                // error instead.
                if (getParam().isSingleChoose()) {
                    SelectHomeActivity selectHomeActivity = getSelectHomeActivity();
                    if (getSelectedIds().contains(bean.getId())) {
                        ToastUtil.showError(selectHomeActivity, R.string.encrypted_chat_cannot_select);
                        return;
                    }
                    getCurrentUsers().clear();
                    getCurrentUsers().add(bean);
                    selectHomeActivity.onConfirm();
                } else {
                    // In multi-choice mode a tap toggles the user through selectUser, with the
                    // same io-then-main-thread refresh as the department check box.
                    Observable.create(e -> {
                        SelectDataManager.selectUser(bean, getSelectHomeActivity().getTreeRoot(), getSelectedIds());
                        e.onNext(new Object());
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleObserver<Object>() {
                                @Override
                                public void onNext(@NonNull Object o) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    refresh();
                                    getSelectHomeActivity().refresh();
                                }
                            });
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        if (!getParam().isSingleChoose()) {
            // The choose-all header exists only in multi-choice mode, so chooseAllView, checkImage
            // and mChooseInfo stay null in single-choice mode.
            chooseAllView = getLayoutInflater().inflate(R.layout.select_home_allchoose_header, (ViewGroup) rootView, false);
            mChooseInfo = chooseAllView.findViewById(R.id.choose_info_tv);
            // The header starts with the activity's current user count, or 0 when that list is
            // null. Later counts come from RefreshSelectCountEvent.
            if (getSelectHomeActivity().getCurrentUsers() != null) {
                mChooseInfo.setText(String.format(getString(R.string.has_choose_tips), getSelectHomeActivity().getCurrentUsers().size()));
            } else {
                mChooseInfo.setText(String.format(getString(R.string.has_choose_tips), 0));
            }
            checkImage = chooseAllView.findViewById(R.id.check_view);
            adapter.addHeaderView(chooseAllView);
            chooseAllView.setOnClickListener(view -> {
                try {
                    Observable.create(e -> {
                        // The tag is set asynchronously further down. While it is unset, or when
                        // the department was not found in the store, each root department is
                        // toggled instead. Because selectDepartment toggles, tapping again
                        // deselects the same departments.
                        Department department = (Department) chooseAllView.getTag();
                        if (department == null) {
                            List<IDisplayBean> rootDepartment = DepartmentStoreHelper.getRootDepartments();
                            for (IDisplayBean d : rootDepartment) {
                                SelectDataManager.selectDepartment(d, getSelectHomeActivity().getTreeRoot(), getSelectedIds());
                            }
                        } else {
                            SelectDataManager.selectDepartment(new DepartmentBean(department), getSelectHomeActivity().getTreeRoot(), getSelectedIds());
                        }
                        e.onNext(new Object());
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleObserver<Object>() {
                                @Override
                                public void onNext(@NonNull Object o) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    refresh();
                                    getSelectHomeActivity().refresh();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        // attach the current department to the check-all header view
        Observable.create(e -> {
            // Runs on io. A department id unknown to the store leaves the header tag null, which
            // the header click treats as the root level.
            Department department = DepartmentStoreHelper.getDepartmentById(departmentId);
            if (department == null) {
                e.onNext(new Object());
                return;
            }
            if (chooseAllView != null) {
                chooseAllView.setTag(department);
            }
            e.onNext(new Object());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        mIndexView.setOnCharIndexChangedListener(new IndexView.OnCharIndexChangedListener() {
            @Override
            public void onCharIndexChanged(char indexChar) {
                // Scrolls so the first row for the chosen letter sits at the top. A negative
                // position means no row starts with that letter, and nothing scrolls.
                int pos = adapter.getPosByIndex(indexChar);
                if (pos >= 0) {
                    mManager.scrollToPositionWithOffset(pos, 0);
                }
            }

            @Override
            public void onCharIndexSelected(String indexChar) {
                // A non-null letter is shown in the floating index view; null hides it.
                if (indexChar != null) {
                    mIndexTV.setText(indexChar);
                    mIndexTV.setVisibility(View.VISIBLE);
                } else {
                    mIndexTV.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showData(List<IDisplayBean> staffListData, boolean needSort) {
        // staffs is cleared at once. In the sorting branch it stays empty until the sorted list
        // arrives on the main thread.
        staffs.clear();
        if (needSort) {
            // Only user beans are kept and sorted by their natural order, so department rows are
            // dropped when needSort is true. The index letters and sticky headers are then built
            // from this sorted list.
            Observable.<List<DepartmentUserBean>>create(e -> {
                List<DepartmentUserBean> tmpList = new ArrayList<>();
                for (IDisplayBean bean : staffListData) {
                    if (bean instanceof DepartmentUserBean) {
                        tmpList.add((DepartmentUserBean) bean);
                    } else {
                        continue;
                    }
                }
                Collections.sort(tmpList);
                e.onNext(tmpList);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<List<DepartmentUserBean>>() {
                        @Override
                        public void onNext(@NonNull List<DepartmentUserBean> list) {
                            if (isFinishing()) {
                                return;
                            }
                            mIndexView.setCHARSAsyncEx(list);
                            mIndexView.setVisibility(View.VISIBLE);
                            // A new StickyHeaderDecoration is added on each sorted load.
                            mRecyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
                            if (list != null) {
                                staffs.addAll(list);
                            }
                            refresh();
                        }
                    });
        } else {
            // Without sorting, departments and users are shown in the order given.
            if (staffListData != null) {
                staffs.addAll(staffListData);
            }
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(RefreshDataEvent event) {
        if (isFinishing()) {
            return;
        }
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSelectCount(RefreshSelectCountEvent event) {
        if (isFinishing()) {
            return;
        }
        mChooseInfo.setText(String.format(getString(R.string.has_choose_tips), event.getCount()));
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
        if (staffs == null || staffs.size() == 0) {
            return;
        }
        // The copy is counted so that showData changing staffs cannot disturb the background loop.
        final List<IDisplayBean> snapshot = new ArrayList<>(staffs);
        Observable.<Integer>create(e -> {
            int checkNum = 0;
            for (IDisplayBean bean : snapshot) {
                if (bean instanceof DepartmentUserBean) {
                    // A user counts as checked when its id is a fixed selected id or it is found
                    // in the selection tree.
                    if (getSelectedIds() != null && getSelectedIds().contains(bean.getId())) {
                        checkNum++;
                    } else if (getSelectHomeActivity().getTreeRoot().find(bean) != null) {
                        checkNum++;
                    }
                } else {
                    TreeNode<IDisplayBean> itemTreeNode = getSelectHomeActivity().getTreeRoot().find(bean);
                    if (itemTreeNode == null) {
                        // A department with no node in the tree is skipped and does not add to the
                        // count.
                        continue;
                    }
                    // A department node counts as fully checked when its descendants (size minus
                    // the node itself) equal bean.getCount(). Any other department node found in
                    // the tree sets -1 and stops the loop, marking the header as partial. Example:
                    // with getCount 5, a node with 5 descendants has size 6, and 6 - 1 = 5, so it
                    // counts.
                    if (itemTreeNode.size() - 1 == bean.getCount()) {
                        checkNum++;
                    } else if (itemTreeNode.size() > 0) {
                        checkNum = -1;
                        break;
                    }
                }
            }
            e.onNext(checkNum);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onNext(@NonNull Integer checkNum) {
                        if (isFinishing()) {
                            return;
                        }
                        if (chooseAllView != null) {
                            // Example: with 3 rows, -1 or a count of 1 or 2 shows partial, 3 shows
                            // all, and 0 shows none.
                            if (checkNum == -1) {
                                checkImage.setImageResource(R.mipmap.select_part_checked);
                            } else if (checkNum == snapshot.size()) {
                                checkImage.setImageResource(R.mipmap.select_contacts_checked);
                            } else if (checkNum == 0) {
                                checkImage.setImageResource(R.mipmap.select_contacts_nocheck);
                            } else {
                                checkImage.setImageResource(R.mipmap.select_part_checked);
                            }
                        }
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes when the fragment is shown again, for instance after the back stack pops a
        // child department or the search view, so selections made there appear here. adapter is
        // null until initRecyclerView has run.
        if (hidden || adapter == null) {
            return;
        }
        refresh();
    }

    @Override
    public void initTitleBar(View rootView) {
        super.initTitleBar(rootView);
        // Replaces the inherited title-bar actions with a single search icon.
        mTitleBar.removeAllActions();
        mTitleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_search) {

            @Override
            public void performAction(View view) {
                if (isFinishing()) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                SearchUserFragment searchUserFragment = new SearchUserFragment();
                Bundle bundle = new Bundle();
                // Passes this department's id and key_not_include_del set to true.
                bundle.putString("key_department_id", departmentId);
                bundle.putBoolean("key_not_include_del", true);
                searchUserFragment.setArguments(bundle);
                // The hide step is added only while this fragment is attached.
                if (isAdded()) {
                    transaction.hide(SelectDepartmentUserFragment.this);
                }
                transaction.add(R.id.contacts_fragment_container, searchUserFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }
}
