/*
 * Confirms a new conversation from the chosen entries. After users named in the param are added, a
 * single entry opens a private chat, and more entries create a group through the group service.
 * The id lookup runs on a new thread, the group request's map step stores the new group locally
 * off the main thread, and the presenter hears the result on the main thread.
 */
package ai.ralnerel.yql.android.select.operation;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.api.CreateGroupInput;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.contacts.department.bean.DepartmentUserBean;
import ai.ralnerel.yql.android.contacts.department.bean.IDisplayBean;
import ai.ralnerel.yql.android.im.model.Group;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CreateGroupModel extends AbsModel {

    @Override
    public String getTitle() {
        return YQLApplication.getContext().getString(R.string.choose_group_member);
    }

    @Override
    public void onConfirm(final List<IDisplayBean> removeUserList) {
        // A null or empty selection fails at once with the not-selected message, and no work
        // starts.
        if ( removeUserList == null || removeUserList.size() == 0 ) {
            mPresenter.operationFail(YQLApplication.getContext().getString(R.string.group_member_not_selected));
            return ;
        }

        // Appends each param user id other than the current user to the caller's list, but only
        // when the local store has that user; ids missing there are dropped.
        Observable.create(emitter -> {
            for (String item : mParam.getUserIds()) {
                if (TextUtils.equals(item, UserCache.getUserId())) {
                    continue;
                }
                User user = UserStoreHelper.getUser(item);
                if (user != null) {
                    removeUserList.add(new DepartmentUserBean(user));
                }
            }
            // The emitted object only signals that the list is complete; onNext reads
            // removeUserList directly.
            emitter.onNext(new Object());
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleObserver<Object>() {
            @Override
            public void onNext(Object o) {
                // With exactly one entry it opens a private chat using that entry's id and main
                // content instead of creating a group.
                if (removeUserList.size() <= 1) {//单聊
                    mPresenter.startPrivateChat(removeUserList.get(0).getId(), removeUserList.get(0).getMainContent());
                    return;
                }
                String[] userIds = new String[removeUserList.size()];
                StringBuilder groupName = new StringBuilder();
                for (int i = 0; i < removeUserList.size(); i++) {
                    if (TextUtils.equals(removeUserList.get(i).getId(), UserCache.getUserId())) {
                        continue;
                    }
                    userIds[i] = removeUserList.get(i).getId();
                    // Only indices 0 to 4 give a name, so at most five names; splitting at the
                    // first '(' keeps the text before it, e.g. 'Ann(Sales)' gives 'Ann'.
                    if (i <= 4) {
                        // A '、' separator goes before every name except the first one written.
                        if (!TextUtils.isEmpty(groupName)) {
                            groupName.append("、");
                            groupName.append(removeUserList.get(i).getMainContent().split("\\(")[0]);
                        } else {
                            groupName.append(removeUserList.get(i).getMainContent().split("\\(")[0]);
                        }
                    }
                }

                // More than four entries adds the R.string.et text; with six entries the name is
                // five names joined by '、' followed by that text.
                if (removeUserList.size() > 4) {
                    groupName.append(YQLApplication.getContext().getString(R.string.et));
                }

                CreateGroupInput input = new CreateGroupInput();
                input.setGroupName(groupName.toString());
                input.setUserIds(userIds);

                // On a successful response with a group, the map step stamps the group with the
                // current time and the success text and saves it locally before the UI callback
                // runs.
                ApiService.getGroupService().create(input)
                        .map(response -> {
                            if (response.isSuccess() && response.getObj() != null) {
                                Group group = response.getObj();
                                group.setLastMsgTime(String.valueOf(System.currentTimeMillis()));
                                group.setLastMsgContent(YQLApplication.getContext().getString(R.string.create_group_success));
                                GroupStoreHelper.insertOrUpdate(group);
                            }
                            return response;
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<Response<Group, Object>>() {
                            @Override
                            public void onNext(Response<Group, Object> response) {
                                // Success with a group reports its id; anything else passes on the
                                // server message, and onError passes on the exception message.
                                if (response.isSuccess() && response.getObj() != null) {
                                    mPresenter.createSuccess(response.getObj().getGroupId());
                                } else {
                                    mPresenter.operationFail(response.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                mPresenter.operationFail(e.getMessage());
                            }
                        });
            }
        });
    }

    @Override
    public String getLoadingInfo() {
        return YQLApplication.getContext().getString(R.string.loading_create_group);
    }
}
