/*
 * Adds chosen users to the group named in the param. It checks the selection and group id, sends
 * only ids that were not already selected, and on success saves the returned member ids locally.
 * The request and storage run on a new thread, and the presenter hears the outcome on the main
 * thread; an UpdateGroupInfoEvent goes out when the group is the current one.
 */
package ai.ralnerel.yql.android.select.operation;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.api.GroupUserInput;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.event.UpdateGroupInfoEvent;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.im.model.Group;

import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupAddMemberModel extends AbsModel {

    @Override
    public String getTitle() {
        return YQLApplication.getContext().getString(R.string.choose_group_member);
    }

    @Override
    public void onConfirm(List<IDisplayBean> removeUserList) {
        // Each failed check reports to the presenter and returns before any request; a missing
        // param and an empty group id both give the group-may-not-exist message.
        if (removeUserList == null || removeUserList.size() == 0) {
            mPresenter.operationFail(YQLApplication.getContext().getString(R.string.group_member_not_selected));
            return;
        }
        if (getParam() == null) {
            mPresenter.operationFail(YQLApplication.getContext().getString(R.string.group_may_not_exist));
            return;
        }
        String groupId = getParam().getGroupId();
        if (TextUtils.isEmpty(groupId)) {
            mPresenter.operationFail(YQLApplication.getContext().getString(R.string.group_may_not_exist));
            return;
        }
        GroupUserInput input = new GroupUserInput();
        input.setGroupId(groupId);
        // Already-selected ids are left out: with A, B and C chosen and A already selected, only B
        // and C are sent; a null list sends all of them.
        List<String> hasSelected = getHasSelectedIds();
        List<String> users = new ArrayList<>();
        for (int i = 0; i < removeUserList.size(); i++) {
            if (hasSelected == null || !hasSelected.contains(removeUserList.get(i).getId())) {
                users.add(removeUserList.get(i).getId());
            }
        }
        // If every chosen id was already selected, the array sent has zero length.
        input.setUserIds(users.toArray(new String[0]));
        ApiService.getGroupService().addUser(input)
                .subscribeOn(Schedulers.newThread())
                .map(response -> {
                    if (response.isSuccess() && response.getObj() != null) {
                        GroupStoreHelper.updateUserId(response.getObj().getGroupId(), response.getObj().getUserIds());
                        // Only a group matching the current group id gets an UpdateGroupInfoEvent
                        // carrying the returned group.
                        if (TextUtils.equals(UserCache.getCurrentGroupId(), response.getObj().getGroupId())) {
                            EventBus.getDefault().post(new UpdateGroupInfoEvent(response.getObj()));
                        }
                    }
                    return response;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Response<Group, Object>>() {
                    @Override
                    public void onNext(Response<Group, Object> response) {
                        if (response.isSuccess()) {
                            mPresenter.operationSuccess();
                        } else if (response.getCode() == 512) {
                            mPresenter.operationFail(YQLApplication.getContext().getString(R.string.group_add_user_fail));
                        } else {
                            mPresenter.operationFail(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handling, the exception message goes to the presenter.
                        super.onError(e);
                        mPresenter.operationFail(e.getMessage());
                    }
                });
    }

    @Override
    public String getLoadingInfo() {
        return YQLApplication.getContext().getString(R.string.add_member_loading);
    }

}
