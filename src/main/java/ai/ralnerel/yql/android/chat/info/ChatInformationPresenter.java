/*
 * Drives the chat information screen and reports every outcome back through the single view passed
 * to its constructor. Lookups of users and groups run on plain threads. Group-changing calls
 * follow one order: show loading, then call the server through ApiService or the collection
 * manager on a new thread. A success is mirrored into GroupStoreHelper or MessageStoreHelper in
 * that background step. On the main thread the presenter then dismisses loading, shows a toast and
 * posts an EventBus event so other screens refresh. Quit and dissolve also close the view unless
 * it is already finishing.
 */
package ai.ralnerel.yql.android.chat.info;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.api.SetGroupStatusInput;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.event.ClearChatMessageEvent;
import ai.ralnerel.yql.android.base.event.UpdateGroupInfoEvent;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.model.ClearHistoryInput;
import ai.ralnerel.yql.android.im.model.Group;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatInformationPresenter implements ChatInformationContract.Presenter {
    /**
     * Receives every result of this presenter; no method checks it for null.
     */
    private ChatInformationContract.View mView;

    public ChatInformationPresenter(ChatInformationContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void getUser(final String userId) {
        // The store lookup runs on a new thread, and updateUserInformation is called on that same
        // thread rather than the main thread.
        new Thread(() -> {
            User user = UserStoreHelper.getUser(userId, true, true);
            mView.updateUserInformation(user);
        }).start();
    }

    @Override
    public void getUsers(List<String> ids) {
        new Thread(() -> {
            List<User> infoList = UserStoreHelper.getUsers(ids.size() > 30 ? ids.subList(0, 20) : ids, false, false);
            mView.updateUserInformation(infoList);
        }).start();
    }

    @Override
    public void getGroup(String groupId) {
        new Thread(() -> {
            Group group = GroupStoreHelper.getGroup(groupId);
            mView.updateGroupInformation(group);
        }).start();
    }

    @Override
    public void quitGroupChat(String groupId) {
        mView.showLoading(YQLApplication.getContext().getString(R.string.quit_loading_info));
        // The map step runs on the new thread, so the local group row is deleted only after the
        // server reports success, and off the main thread.
        ApiService.getGroupService().quitGroup(groupId).map(response -> {
            if (response.isSuccess()) {
                GroupStoreHelper.delete(groupId);
                return true;
            }
            return false;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean b) {
                        mView.dismissLoading();
                        if (!b) {
                            mView.showToast(YQLApplication.getContext().getString(R.string.quit_group_errot), true);
                        } else {
                            // The null payload tells listeners to reload group data; close is
                            // skipped if the view is already finishing.
                            EventBus.getDefault().post(new UpdateGroupInfoEvent(null));

                            if (mView.isFinishing()) {
                                return;
                            }
                            mView.close();
                        }

                    }
                });
    }

    @Override
    public void dissolveGroup(final String groupId) {
        mView.showLoading(null);
        // The outcome is carried in the group id: empty means generic failure, -1 means cannot
        // dissolve, anything else means dissolved.
        ApiService.getGroupService().dissolveGroup(groupId).map(response -> {
            if (response.isSuccess()) {
                Group group = response.getObj();
                // The local copy is deleted on any successful response, before the 509 code is
                // checked.
                GroupStoreHelper.delete(groupId);
                if (group == null) {
                    group = new Group();
                }
                // "-1" marks a group that cannot be dissolved
                if (response.getCode() == 509) {
                    group.setGroupId("-1");
                }
                return group;
            } else {
                // 509 comes as a failed response, so it is marked here.
                Group group = new Group();
                group.setGroupId(response.getCode() == 509 ? "-1" : null);
                return group;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Group>() {
            @Override
            public void onNext(Group group) {
                mView.dismissLoading();
                if (TextUtils.isEmpty(group.getGroupId())) {
                    mView.showToast(YQLApplication.getContext().getString(R.string.dissolve_group_errot), true);
                } else if (TextUtils.equals(group.getGroupId(), "-1")) {
                    mView.showToast(YQLApplication.getContext().getString(R.string.group_cannot_dissolve), true);
                } else {
                    EventBus.getDefault().post(new UpdateGroupInfoEvent(null));

                    if (mView.isFinishing()) {
                        return;
                    }
                    mView.close();
                }
            }
        });
    }

    @Override
    public void setGroupStatus(String groupId, String userId, int statusType, boolean topflag, boolean disturbflag) {
        // Only types 1 and 2 build parameters; any other type returns before loading is shown or
        // the server is called.
        Map<String, Object> params = null;
        if (statusType == 1) {
            params = new SetGroupStatusInput().getTopParam(groupId, userId, topflag);
        } else if (statusType == 2) {
            params = new SetGroupStatusInput().getDisturbflagParam(groupId, userId, disturbflag);
        }
        if (params == null) {
            return;
        }
        mView.showLoading(null);
        // If the call fails or returns no group, the stored group is reloaded and written back, so
        // the view is refreshed with the local state.
        ApiService.getGroupService().setGroupStatus(params).map(response -> {
            Group group = null;
            if (null != response && response.isSuccess() && response.getObj() != null) {
                group = response.getObj();
            } else if (!TextUtils.isEmpty(groupId)) {
                group = GroupStoreHelper.getGroup(groupId);
            }
            if (group != null) {
                // update db
                GroupStoreHelper.insertOrUpdate(group);
            } else {
                group = new Group();
            }
            return group;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Group>() {
            @Override
            public void onNext(Group group) {
                mView.dismissLoading();
                // An empty id means neither server nor store had the group; a failed call with a
                // stored copy still has an id, so it posts the event instead of the failure toast.
                if (TextUtils.isEmpty(group.getGroupId())) {
                    mView.showToast(YQLApplication.getContext().getString(R.string.set_group_status_fail), true);
                } else {
                    EventBus.getDefault().post(new UpdateGroupInfoEvent(group));
                }
                // The view is refreshed in both branches, even with an empty group.
                mView.updateGroupInformation(group);
            }
        });
    }

    @Override
    public void collectionGroup(String groupId, String name, String summary) {
        mView.showLoading(null);
        // The manager call blocks, so it runs on a new thread; its untyped payload is converted to
        // a Group by a Gson round trip before being stored.
        Observable.create((ObservableEmitter<Response> e) -> {
            Response r = null;
            try {
                r = YQLApplication.getServiceManager().getCollectionManager().collectionGroup(name, summary, groupId);
                if (r.getObj() != null) {
                    Gson gson = new Gson();
                    GroupStoreHelper.insertOrUpdate(gson.fromJson(gson.toJson(r.getObj()), Group.class));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // An exception or a null response becomes a Response with code -1, so the observer
            // always receives exactly one item.
            if (r == null) {
                r = new Response();
                r.setCode(-1);
            }
            e.onNext(r);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Response>() {
            @Override
            public void onNext(Response response) {
                mView.dismissLoading();
                // The toast text and its second argument both follow response.isSuccess().
                mView.showToast(response.isSuccess() ? YQLApplication.getContext().getString(R.string.collection_success) : YQLApplication.getContext().getString(R.string.collection_fail), !response.isSuccess());
                try {
                    // The payload is converted again here because the main thread only has the raw
                    // Response.
                    if (response.getObj() != null) {
                        Gson gson = new Gson();
                        mView.updateGroupInformation(gson.fromJson(gson.toJson(response.getObj()), Group.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void deleteCollection(String sessionId) {
        mView.showLoading(null);
        Observable.create((ObservableEmitter<Response> e) -> {
            // An exception from this call falls through to the code -1 fallback below.
            Response r = null;
            try {
                r = YQLApplication.getServiceManager().getCollectionManager().deleteGroup(sessionId);
                if (r.getObj() != null) {
                    Gson gson = new Gson();
                    GroupStoreHelper.insertOrUpdate(gson.fromJson(gson.toJson(r.getObj()), Group.class));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (r == null) {
                r = new Response();
                r.setCode(-1);
            }
            e.onNext(r);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Response>() {
            @Override
            public void onNext(Response response) {
                mView.dismissLoading();
                mView.showToast(response.isSuccess() ? YQLApplication.getContext().getString(R.string.delete_success) : YQLApplication.getContext().getString(R.string.delete_fail), !response.isSuccess());
                try {
                    if (response.getObj() != null) {
                        Gson gson = new Gson();
                        mView.updateGroupInformation(gson.fromJson(gson.toJson(response.getObj()), Group.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void clearHistoryMessage(String groupId) {
        // An empty id returns before loading is shown.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        mView.showLoading(null);
        // The highest locally stored sequence id is read off the main thread and sent to the
        // server as the clear point.
        Observable.create((ObservableEmitter<Long> emitter) -> emitter.onNext(MessageStoreHelper.getMaxSeqId(groupId))).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Long>() {
            @Override
            public void onNext(Long seqId) {
                // Zero is treated as nothing stored to clear, so loading is dismissed and the
                // server is not called.
                if (seqId == 0) {
                    mView.dismissLoading();
                    return;
                }
                ClearHistoryInput input = new ClearHistoryInput();
                input.setGroupId(groupId);
                input.setSequenceId(seqId);
                ApiService.getMessageService().clearHistoryMessage(input).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).map(response -> {
                    if (response.isSuccess()) {
                        MessageStoreHelper.removeByGroupId(groupId);
                        GroupStoreHelper.clearLastMessage(groupId);
                    }
                    return response.isSuccess();
                }).subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        mView.dismissLoading();
                        if (aBoolean) {
                            mView.showToast(YQLApplication.getContext().getString(R.string.clear_message_success), false);
                            // Other screens showing this chat are told to drop their messages.
                            EventBus.getDefault().post(new ClearChatMessageEvent());
                        } else {
                            mView.showToast(YQLApplication.getContext().getString(R.string.clear_message_fail), false);
                        }
                    }
                });
            }
        });
    }

}
