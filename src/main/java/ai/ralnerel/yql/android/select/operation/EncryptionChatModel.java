/*
 * Only checks that a selection exists: a null or empty list fails with the encrypted-chat message,
 * and otherwise success is reported at once with no request made.
 */
package ai.ralnerel.yql.android.select.operation;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;

import java.util.List;

public class EncryptionChatModel extends AbsModel {
    @Override
    public String getTitle() {
        return YQLApplication.getContext().getString(R.string.choose_group_member);
    }

    @Override
    public void onConfirm(List<IDisplayBean> removeUserList) {
        if ( removeUserList == null || removeUserList.size() == 0 ) {
            mPresenter.operationFail(YQLApplication.getContext().getString(R.string.encrypted_chat_member_not_selected));
            return ;
        }
        // Success is reported synchronously, on the caller's thread.
        mPresenter.operationSuccess();
    }

    @Override
    public String getLoadingInfo() {
        return YQLApplication.getContext().getString(R.string.loading_create_group);
    }
}
