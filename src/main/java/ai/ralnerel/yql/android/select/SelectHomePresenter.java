/*
 * Sits between the selection screen and an operation model chosen from the launch intent. On
 * confirm it shows a loading indicator and hands the chosen users to the model. The model reports
 * back through the success, failure and chat callbacks, which hide the indicator and drive the
 * view. The title and the result intent come straight from the model.
 */
package ai.ralnerel.yql.android.select;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.select.operation.AbsModel;
import ai.ralnerel.yql.android.select.operation.ModelManager;

import android.content.Intent;

import java.util.List;

public class SelectHomePresenter implements ISelectHomeContract.Presenter {
	private AbsModel mOperationModel;
    private ISelectHomeContract.View mView;


    public SelectHomePresenter(ISelectHomeContract.View view, Intent intent) {
        mView = view;
        // The model must receive this presenter right after creation, because its results arrive
        // only through these callbacks.
        mOperationModel = new ModelManager().getOperation(intent);
        mOperationModel.setPresenter(this);
    }


    @Override
 	public void operationFail(String msg) {
        // Callbacks may arrive after the screen has started finishing; returning early leaves a
        // closing view untouched.
        if (mView.isFinishing()) {
            return;
        }
        mView.dismissLoading();
        mView.showToast(msg, true);
    }

    @Override
 	public void createSuccess(String groupId) {
        if (mView.isFinishing()) {
            return;
        }
        mView.dismissLoading();
        mView.showToast(YQLApplication.getContext().getString(R.string.create_group_success), false);
        mView.startGroupChat(groupId);
    }

    @Override
 	public void operationSuccess() {
        if (mView.isFinishing()) {
            return;
        }
        mView.dismissLoading();
        mView.close();
    }

    @Override
    public void startPrivateChat(String id, String name) {
        if (mView.isFinishing()) {
            return;
        }
        mView.dismissLoading();
        mView.startPrivateChat(id, name);
    }

    @Override
    public void onConfirm(List<IDisplayBean> selectUsers) {
        // Loading is shown before the model starts, so even a callback made synchronously inside
        // onConfirm can dismiss it.
        mView.showLoading(mOperationModel.getLoadingInfo());
        mOperationModel.onConfirm(selectUsers);
    }

    @Override
    public String getTitleName() {
        return mOperationModel.getTitle();
    }

    @Override
    public Intent getResultIntent(List<IDisplayBean> users, Intent srcIntent) {
        return mOperationModel.getResultIntent(users, srcIntent);
    }


}
