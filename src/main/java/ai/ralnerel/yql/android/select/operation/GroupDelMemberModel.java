/*
 * Removes chosen users from the group named in the param and mirrors the removal in the local
 * group store. After the same selection and group id checks as adding, all chosen ids are sent.
 * The map step runs on a new thread, edits the stored member list and posts UpdateGroupInfoEvent
 * when the group is the current one, and the presenter learns the result on the main thread.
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

public class GroupDelMemberModel extends AbsModel {

    @Override
    public String getTitle() {
        return YQLApplication.getContext().getString(R.string.remove_members);
    }

    @Override
    public void onConfirm(List<IDisplayBean> removeUserList) {
        if ( removeUserList == null || removeUserList.size() == 0 ) {
            mPresenter.operationFail(YQLApplication.getContext().getString(R.string.group_member_not_selected));
            return ;
        }
        if (getParam() == null) {
            mPresenter.operationFail(YQLApplication.getContext().getString(R.string.group_may_not_exist));
            return ;
        }
        // An empty group id fails the same way as a missing param, before any request.
        if (TextUtils.isEmpty(getParam().getGroupId())) {
            mPresenter.operationFail(YQLApplication.getContext().getString(R.string.group_may_not_exist));
            return ;
        }
        GroupUserInput input = new GroupUserInput();
        input.setGroupId(getParam().getGroupId());
        // Every chosen id is sent, with no filtering against already-selected ids.
        List<String> users = new ArrayList<>();
        for (int i = 0; i < removeUserList.size(); i++) {
            users.add(removeUserList.get(i).getId());
        }
        input.setUserIds(users.toArray(new String[0]));
        ApiService.getGroupService().delUser(input)
                .subscribeOn(Schedulers.newThread())
                .map(response -> {
                    // Failed responses pass through untouched, so the local store changes only
                    // after the server accepts the removal.
                    if (!response.isSuccess()) {
                        return response;
                    }
                    //删除数据库中的成员
                    Group group = GroupStoreHelper.getGroup(input.getGroupId());
                    // A group missing from the local store skips the local update but still
                    // reports the response.
                    if (group == null) {
                        return response;
                    }
                    // Copies the stored ids, so removing from the copy does not change the group's
                    // own list until setUserIds.
                    ArrayList<String> userIds = new ArrayList<>(group.getUserIds());
                    for (int i = 0; i < input.getUserIds().length; i++) {
                        // List.remove with a String removes only the first matching id, and ids
                        // not in the group are ignored; e.g. members A, B and C minus B and X
                        // leaves A and C.
                        userIds.remove(input.getUserIds()[i]);
                    }
                    GroupStoreHelper.updateUserId(input.getGroupId(), userIds);
                    group.setUserIds(userIds);
                    // The event carries the group with its reduced member list, and it is posted
                    // only for the current group.
                    if (TextUtils.equals(UserCache.getCurrentGroupId(), input.getGroupId())) {
                        EventBus.getDefault().post(new UpdateGroupInfoEvent(group));
                    }
                    return response;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Response>() {
                    @Override
                    public void onNext(Response response) {
                        if (response.isSuccess()) {
                            mPresenter.operationSuccess();
                        } else {
                            mPresenter.operationFail(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mPresenter.operationFail(e.getMessage());
                    }
                });
    }

    @Override
    public String getLoadingInfo() {
        return YQLApplication.getContext().getString(R.string.remove_member_loading);
    }
}
