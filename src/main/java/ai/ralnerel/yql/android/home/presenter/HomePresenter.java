package ai.ralnerel.yql.android.home.presenter;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.home.HomeContract;
import ai.ralnerel.yql.android.home.model.HomeModel;

/**
 * Links the home view to HomeModel. It builds the model in its constructor and hands the model
 * itself, passes init, refresh and close straight through, and turns the four sync result
 * callbacks into toasts, passing true for failures.
 */
public class HomePresenter implements HomeContract.Presenter {
    private HomeContract.View mView;
    private HomeModel mModel;

    public HomePresenter(HomeContract.View mView) {
        this.mView = mView;
        mModel = new HomeModel(this);
    }
    
    @Override
    public void initData() {
        mModel.initData();
    }

    @Override
    public void refreshData() {
        mModel.refreshData();
    }

    @Override
    public void initContactsFail() {
        mView.showToast(YQLApplication.getContext().getString(R.string.sync_contracts_fail), true);
    }

    @Override
    public void initContactsSuccess() {
        mView.showToast(YQLApplication.getContext().getString(R.string.sync_contracts_success), false);
    }

    @Override
    public void initGroupsFail() {
        // Group results reuse the contacts sync strings for both failure and success.
        mView.showToast(YQLApplication.getContext().getString(R.string.sync_contracts_fail), true);
    }

    @Override
    public void initGroupsSuccess() {
        mView.showToast(YQLApplication.getContext().getString(R.string.sync_contracts_success), false);
    }

    @Override
    public void onEvent(String eventType, String msg, long id) {
    }

    @Override
    public void close() {
        mModel.close();
    }
}
