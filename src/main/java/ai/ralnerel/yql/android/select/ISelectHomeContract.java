/*
 * Pairs the member-picker screen with its presenter. The view side opens a group or private chat,
 * or closes with a result. The presenter side supplies the title, handles confirm and the outcome
 * of create or other operations, and builds the result Intent from the chosen users.
 * SelectHomeActivity implements View and calls onConfirm, getTitleName and getResultIntent.
 */
package ai.ralnerel.yql.android.select;

import ai.ralnerel.yql.android.base.ui.BasePresenter;
import ai.ralnerel.yql.android.base.ui.BaseView;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;

import android.content.Intent;

import java.util.List;

public interface ISelectHomeContract {

    interface View extends BaseView<Presenter> {

        void startGroupChat(String groupId);

        void startPrivateChat(String userId, String userName);

        void close();
    }

    interface Presenter extends BasePresenter {

        String getTitleName();

        void createSuccess(String result);

        void operationSuccess();

        void operationFail(String message);

        void onConfirm(List<IDisplayBean> currentUsers);

        void startPrivateChat(String userId, String userName);

        /**
         * SelectHomeActivity.close passes the current selection and the launching Intent here. It
         * sets the returned Intent as the RESULT_OK data.
         */
        Intent getResultIntent(List<IDisplayBean> currentUsers, Intent intent);
    }

}
