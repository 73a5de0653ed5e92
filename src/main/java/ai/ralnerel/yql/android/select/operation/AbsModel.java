/*
 * Base for the operations a select screen can confirm. It holds the presenter to report back to,
 * the SelectParam input and the ids already selected, while subclasses supply the title, the
 * loading text and the confirm action. getResultIntent turns the chosen entries into User objects
 * packed into an intent.
 */
package ai.ralnerel.yql.android.select.operation;

import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.select.ISelectHomeContract;
import ai.ralnerel.yql.android.select.SelectParam;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsModel {

    /**
     * Set through setPresenter; subclasses report success or failure through it, so it must be set
     * before onConfirm.
     */
    public ISelectHomeContract.Presenter mPresenter;

    public SelectParam mParam;

    /**
     * GroupAddMemberModel leaves these ids out of its request; null means nothing is left out.
     */
    public List<String> mHasSelectedIds;

    /**
     * 获取已选用户ID
     * @return
     */
    public List<String> getHasSelectedIds() {
        return mHasSelectedIds;
    }

    public void setHasSelectedIds(List<String> mHasSelectedIds) {
        this.mHasSelectedIds = mHasSelectedIds;
    }

    /**
     * 设置入参
     * @param param
     */
    public void setParam(SelectParam param) {
        this.mParam = param;
    }

    public SelectParam getParam() {
        return mParam;
    }

    /**
     * 设置Presenter，回调使用
     * @param presenter
     */
    public void setPresenter(ISelectHomeContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * 选择相关
     * 获取标题头
     * @return
     */
    public abstract String getTitle();

    /**
     * 确认选择
     * @param removeUserList
     */
    public abstract void onConfirm(List<IDisplayBean> removeUserList);


    /**
     * 确认选择的loading汇论
     * @return
     */
    public abstract String getLoadingInfo();

    /**
     * 是否包含自己
     * @return
     */
    public boolean needIncludeMe() {
        // Default answer for models that don't override it.
        return false;
    }

    /**
     * 获取返回参数
     * @param removeUserList
     * @return
     */
    public Intent getResultIntent(List<IDisplayBean> removeUserList, Intent intent) {
        // A null intent is replaced by a new one; otherwise the users are added as an extra on the
        // given intent.
        if (intent == null) {
            intent = new Intent();
        }
        // Each entry becomes a User carrying its id, its main content as nickname and its avatar
        // as profile URL, in list order.
        final ArrayList<User> users = new ArrayList<>();
        for (IDisplayBean item : removeUserList) {
            User user = new User();
            user.setId(item.getId());
            user.setNickName(item.getMainContent());
            user.setProfileUrl(item.getAvatar());
            users.add(user);
        }
        intent.putParcelableArrayListExtra("key_users_param", users);
        return intent;
    }
}
