/*
 * Links the "me" view to a MeModel that this presenter builds with itself as the callback target.
 * A logout is passed to the model, and the model's success or failure comes back as a single
 * logoutCallback on the view, with a flag and an optional message. The department name is looked
 * up on a plain background thread.
 */
package ai.ralnerel.yql.android.me.presenter;

import ai.ralnerel.yql.android.base.db.DepartmentStoreHelper;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.me.MeContract;
import ai.ralnerel.yql.android.me.model.MeModel;

public class MePresenter implements MeContract.Presenter {
    private MeContract.View mView;
    private MeModel mModel;

    public MePresenter(MeContract.View view) {
        mView = view;
        mModel = new MeModel(this);
    }

    @Override
    public void logout() {
        mModel.logout();
    }

    @Override
    public void logoutSuccess() {
        mView.logoutCallback(true, null);
    }

    @Override
    public void logoutFail(String message) {
        mView.logoutCallback(false, message);
    }

    @Override
    public void setUserDepartment(String departmentId) {
        // Both the database lookup and the view call run on this new thread, not the main thread.
        // If no department matches the id, the view receives nothing.
        new Thread(() -> {
            Department department = DepartmentStoreHelper.getDepartmentById(departmentId);
            if (department != null) {
                String departmentName = department.getDisplayName();
                mView.setUserDepartment(departmentName);
            }
        }).start();
    }
}
