/*
 * Starts and refreshes the home screen's data sync. Most requests go out as MQTTEvent commands
 * through MQTTService, each keyed by a command string and, for users and departments, by the last
 * update time kept in UserCache. Plain and encrypted groups each have their own init flag in
 * UserCache. Until a flag is set, that group list is fetched over HTTP and stored through
 * GroupStoreHelper, then the flag is set and a message sync command is sent. Once it is set, group
 * and message syncs are sent as MQTT commands instead. The enterprise record is fetched again when
 * its stored time is zero or more than a day old.
 */
package ai.ralnerel.yql.android.home.model;

import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.base.MQTTService;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.event.GroupRefreshEvent;
import ai.ralnerel.yql.android.base.event.MQTTEvent;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.home.HomeContract;
import ai.ralnerel.yql.android.im.MessageDecryptUtils;
import ai.ralnerel.yql.android.im.event.MQTTConnectEvent;
import ai.ralnerel.yql.android.im.model.GroupWithMessage;
import ai.ralnerel.yql.android.im.model.InitGroupTimeBean;
import ai.ralnerel.yql.android.im.mqtt.cmd.UpdateGroupValue;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeModel {
    private HomeContract.Presenter mPresenter;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    public HomeModel(HomeContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
    
    public void initData() {
        // 同步用户信息
        MQTTService.sendMQTTEvent(new MQTTEvent("updateUser", UserCache.getUpdateUserTime(), 0L));
        // 同步部门信息
        MQTTService.sendMQTTEvent(new MQTTEvent("updateDepartment", UserCache.getUpdateDepartmentTime(), 0L));
        // 同步非加密群组消息
        if (!UserCache.isInitGroups()) {
            initGroups(false);
        } else {
            syncGroup(false);
            syncMessage(false);
        }
        // 同步加密群组消息
        if (!UserCache.isInitEncryptionGroups()) {
            initGroups(true);
        } else {
            syncGroup(true);
            syncMessage(true);
        }
        // 获取企业信息
        long updateTime = UserCache.getEnterpriseUpdateTime();
        // 24 * 3600 * 1000 is 86,400,000 ms, one day, and it fits in an int. For example, a time
        // stored 25 hours ago is 90,000,000 ms old, so the enterprise info is fetched again.
        if (updateTime == 0 || System.currentTimeMillis() - updateTime > 24 * 3600 * 1000) {
            ApiService.getUserService().getUserEnterprise()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Response<UserEnterpriseBean, Object>>() {
                        @Override
                        public void onNext(Response<UserEnterpriseBean, Object> userEnterpriseBeanObjectResponse) {
                           // A failed response leaves the stored service params as they were.
                           if (!userEnterpriseBeanObjectResponse.isSuccess()) {
                               return;
                           }
                           UserCache.saveServiceParam(userEnterpriseBeanObjectResponse.getObj());
                        }
                    });
        }
    }

    /**
     * Unlike initData, this sends no group or message sync when the flags are already set. It only
     * retries first loads that are still pending, then asks for a local refresh of everything.
     */
    public void refreshData() {
        // 同步非加密群组消息
        if (!UserCache.isInitGroups()) {
            initGroups(false);
        }
        // 同步加密群组消息
        if (!UserCache.isInitEncryptionGroups()) {
            initGroups(true);
        }
        // 刷新首页
        MQTTService.sendMQTTEvent(new MQTTEvent("localUpdateAll", null, 0L));
    }

    /**
     * Plain groups take the paged firstFetchGroup and return here, so the code after this handles
     * encrypted groups.
     */
    private void initGroups(final boolean isEncryption) {
        if (!isEncryption) {
            firstFetchGroup(0);
            return;
        }
        Observable observable;
        if (isEncryption) {
            // Encrypted groups load in one request that starts at sequence 0 and asks for up to
            // 10000 per page.
            Map<String, String> map = new HashMap<>();
            map.put("sequenceId", "0");
            map.put("perPage", "10000");
            observable = ApiService.getGroupService().initEncryptionGroups(map);
        } else {
            observable = ApiService.getGroupService().initGroups();
        }
        // Runs off the main thread. It saves this group kind's update time, calls
        // MessageDecryptUtils.decryptMessage on each group's message for encrypted groups, then
        // stores the list. A bad response or any exception yields false.
        observable.map(new Function<Response<Object, List<GroupWithMessage>>, Boolean>() {
                    @Override
                    public Boolean apply(Response<Object, List<GroupWithMessage>> response) throws Exception {
                        if (response != null && response.isSuccess() && response.getResults() != null) {
                            try {
                                if (response.getObj() != null) {
                                    // The response object is cast to UpdateGroupValue. Any other
                                    // type throws ClassCastException, which is caught below, and
                                    // the load then counts as failed.
                                    UpdateGroupValue value = (UpdateGroupValue) response.getObj();
                                    UserCache.setUpdateGroupTime(String.valueOf(value.getUpdateTime()), isEncryption);
                                }
                                if (isEncryption) {
                                    List<GroupWithMessage> groupWithMessages = response.getResults();
                                    if (groupWithMessages != null) {
                                        for (GroupWithMessage item : groupWithMessages) {
                                            MessageDecryptUtils.decryptMessage(item.getMessage());
                                        }
                                    }
                                }
                                GroupStoreHelper.updateGroupWithMessage(response.getResults(), isEncryption);
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        // The init flag is set only on true. A failed load leaves it unset, so the
                        // next initData or refreshData tries the first load again.
                        if (result) {
                            if (isEncryption) {
                                UserCache.setInitEncryptionGroups(true);
                            } else {
                                UserCache.setInitGroups(true);
                            }
                            syncMessage(isEncryption);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Pages through plain groups 50 at a time, starting from updateTime, which is 0 for the first
     * page. Each further page is a new recursive call with its own request, so the event with 3 is
     * posted again before every page.
     */
    private void firstFetchGroup(long updateTime) {
        // Posted with 3 before loading. The event with 0 is posted once the last page is stored or
        // the request fails or errors.
        EventBus.getDefault().post(new MQTTConnectEvent(3, true, false));
        // There is no observeOn here, so onNext runs on the emitting background thread, not on the
        // main thread as in initGroups.
        ApiService.getGroupService().initGroups(updateTime, 50)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new SimpleObserver<Response<InitGroupTimeBean, List<GroupWithMessage>>>() {
                    @Override
                    public void onNext(Response<InitGroupTimeBean, List<GroupWithMessage>> response) {
                        // A null or unsuccessful response ends paging without setting the init
                        // flag and posts the 0 event.
                        if (response != null && response.isSuccess() && response.getResults() != null) {
                            // Each page is stored and a GroupRefreshEvent is posted right away, so
                            // groups can appear before paging ends.
                            GroupStoreHelper.updateGroupWithMessage(response.getResults(), false);
                            EventBus.getDefault().post(new GroupRefreshEvent());
                            if (!response.isHasNext()) {
                                // The flag is set only on the last page. The time saved here comes
                                // from getUpdateTime, while paging moves on with getMaxUpdateTime.
                                UserCache.setInitGroups(true);
                                UserCache.setUpdateGroupTime(String.valueOf(response.getObj().getUpdateTime()), false);
                                //加载完成
                                syncMessage(false);
                                // 如果所有的群组都加载完毕，那么连接mqtt
                                EventBus.getDefault().post(new MQTTConnectEvent(0, true, false));
                            } else {
                                // For example, a first page from 0 that has more pages and a max
                                // update time T leads to initGroups(T, 50) for the next page.
                                firstFetchGroup(response.getObj().getMaxUpdateTime());
                            }
                        } else {
                            EventBus.getDefault().post(new MQTTConnectEvent(0, true, false));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        EventBus.getDefault().post(new MQTTConnectEvent(0, true, false));
                    }
                });
    }

    /**
     * Also called by the first-load paths once a group list is stored. Sends no time, only the
     * command for the chosen group kind.
     */
    public void syncMessage(boolean isEncryption) {
        LogUtil.d("HomeModel", "NewMessageCMD, isEncryption = " + isEncryption);
        MQTTService.sendMQTTEvent(new MQTTEvent(isEncryption ? "newEncryptionMessage" : "newMessage", null, 0L));
    }

    public void syncGroup(boolean isEncryption) {
        MQTTService.sendMQTTEvent(new MQTTEvent(isEncryption ? "updateEncryptionGroup" : "updateGroup", null, 0L));
    }

    public void close() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
