package ai.ralnerel.yql.android.contacts.department;

import ai.ralnerel.yql.android.base.db.DepartmentStoreHelper;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads department rows from the local store off the main thread.
 */
public class DepartmentPresenter implements DepartmentContract.Presenter {

    private final DepartmentContract.View view;

    public DepartmentPresenter(DepartmentContract.View view) {
        this.view = view;
    }

    /**
     * Lists what sits under the given departments, or under the organization root when none is
     * given: sub-departments first, then members. With sort set the members are in name order,
     * and when no sub-department came back the view is told so, to index the members by letter.
     */
    @Override
    public void loadData(List<IDisplayBean> departments, boolean sort) {
        Observable.<List<IDisplayBean>>create(e -> {
            List<IDisplayBean> rows = new ArrayList<>();
            List<DepartmentUserBean> users = new ArrayList<>();
            if (departments == null || departments.isEmpty()) {
                rows.addAll(DepartmentStoreHelper.getRootDepartments());
            } else {
                for (IDisplayBean department : departments) {
                    rows.addAll(DepartmentStoreHelper.getDepartmentsByParentId(department.getId()));
                    List<IDisplayBean> members = UserStoreHelper.getSelectUsersByDepartmentId(department.getId());
                    if (members != null) {
                        for (IDisplayBean member : members) {
                            users.add((DepartmentUserBean) member);
                        }
                    }
                }
            }
            // The counts take store queries, so they are read here rather than while drawing.
            for (IDisplayBean row : rows) {
                row.getCount();
            }
            if (sort) {
                Collections.sort(users);
            }
            rows.addAll(users);
            e.onNext(rows);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<IDisplayBean>>() {
                    @Override
                    public void onNext(List<IDisplayBean> rows) {
                        if (view.isFinishing()) {
                            return;
                        }
                        // Departments come first, so a user in front means there are none.
                        view.showData(rows, sort && !rows.isEmpty() && rows.get(0) instanceof DepartmentUserBean);
                    }
                });
    }

    /**
     * The department and the ones above it, from the top down; empty for an unknown id. Call off
     * the main thread.
     */
    public static List<Department> getPath(String departmentId) {
        List<Department> path = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Department department = DepartmentStoreHelper.getDepartmentById(departmentId);
        while (department != null && seen.add(department.getId())) {
            path.add(0, department);
            department = DepartmentStoreHelper.getDepartmentById(department.getParentId());
        }
        return path;
    }
}
