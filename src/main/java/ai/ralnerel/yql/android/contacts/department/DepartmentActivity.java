package ai.ralnerel.yql.android.contacts.department;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.ui.BaseActivity;
import ai.ralnerel.yql.android.contacts.bean.Department;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The department tree opened at a department: the organization root first, then one level per
 * department down to it, so Back walks up the tree before the screen closes.
 */
public class DepartmentActivity extends BaseActivity {

    private static final String KEY_DEPARTMENT_ID = "key_department_id";

    /**
     * Opens at the last department of the list (the root when the list is empty). The levels
     * above it are read from the store, so the list may hold the whole path or just the target.
     */
    public static void start(Activity activity, List<Department> departments) {
        Intent intent = new Intent(activity, DepartmentActivity.class);
        if (departments != null && !departments.isEmpty()) {
            intent.putExtra(KEY_DEPARTMENT_ID, departments.get(departments.size() - 1).getId());
        }
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        // After a recreate the fragment manager brings the levels back itself.
        if (!getSupportFragmentManager().getFragments().isEmpty()) {
            return;
        }
        String departmentId = getIntent().getStringExtra(KEY_DEPARTMENT_ID);
        Observable.<List<Department>>create(e -> e.onNext(DepartmentPresenter.getPath(departmentId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Department>>() {
                    @Override
                    public void onNext(List<Department> path) {
                        if (isFinishing()) {
                            return;
                        }
                        FragmentManager manager = getSupportFragmentManager();
                        Fragment top = DepartmentFragment.newInstance(null, getString(R.string.organization));
                        manager.beginTransaction().add(android.R.id.content, top).commit();
                        for (Department department : path) {
                            String name = department.getDisplayName();
                            Fragment fragment = DepartmentFragment.newInstance(department.getId(), name);
                            manager.beginTransaction().hide(top).add(android.R.id.content, fragment, name)
                                    .addToBackStack(name).commit();
                            top = fragment;
                        }
                    }
                });
    }
}
