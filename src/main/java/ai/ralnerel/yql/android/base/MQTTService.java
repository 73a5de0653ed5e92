/*
 * Android service that turns the commands carried by MQTTEvent into data syncs. start packs a
 * command, a notice id and an update time into an Intent; onStartCommand unpacks them, and onEvent
 * dispatches on the command string. EventBus posts and sendMQTTEvent also go through start, so
 * every command reaches onEvent the same way. Message sync pages through IM getMessage calls,
 * storing messages, last-message and unread state, and moving a saved sequence id forward. Group,
 * user and department updates fetch changes from ApiService, store them, and track their progress
 * with times kept in UserCache.
 */
package ai.ralnerel.yql.android.base;

import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.api.IncrementUpdateInput;
import ai.ralnerel.yql.android.base.db.DepartmentStoreHelper;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.event.MQTTEvent;
import ai.ralnerel.yql.android.base.event.RefreshUnReadEvent;
import ai.ralnerel.yql.android.base.event.UpdateGroupInfoEvent;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.IMCallback;
import ai.ralnerel.yql.android.im.IMManager;
import ai.ralnerel.yql.android.im.event.MQTTConnectEvent;
import ai.ralnerel.yql.android.im.event.SyncMessageEvent;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.MaxSeqIdBean;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.im.model.SyncMessageBean;
import ai.ralnerel.yql.android.im.mqtt.cmd.UpdateGroupValue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MQTTService extends Service {
    /**
     * Intent extra keys: start writes them and onStartCommand reads them back, so both sides must
     * use the same constants.
     */
    private static final String KEY_CMD = "key_cmd";
    private static final String KEY_NOTICE_ID = "key_notice_id";
    private static final String KEY_UPDATE_TIME = "key_update_time";

    public static void start(Context context, String cmd, long noticeId, String updateTime){
        // Any exception from building the Intent or from startService is printed and swallowed, so
        // callers get no failure signal.
        try {
            Intent intent = new Intent(context,MQTTService.class);
            intent.putExtra(KEY_CMD,cmd);
            intent.putExtra(KEY_NOTICE_ID,noticeId);
            intent.putExtra(KEY_UPDATE_TIME,updateTime);
            context.startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with unregister in onDestroy; without this line onMQTTEvent would never receive
        // posted events.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMQTTEvent(MQTTEvent event){
        if (event == null){
            return;
        }
        // Sends the event back through start, so it runs on the same onStartCommand path as
        // commands started from outside.
        start(this,event.cmd,event.noticeId,event.updateTime);
    }

    public static void sendMQTTEvent(MQTTEvent event){
        // Uses the application context, so no service instance is needed; the event must not be
        // null here, unlike onMQTTEvent, which ignores null.
        start(YQLApplication.getContext(),event.cmd,event.noticeId,event.updateTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                // A missing notice id becomes 0, and a missing command reaches onEvent as null,
                // where it is ignored.
                onEvent(intent.getStringExtra(KEY_CMD), intent.getLongExtra(KEY_NOTICE_ID,0), intent.getStringExtra(KEY_UPDATE_TIME));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void onEvent(String cmd, long noticeId, String updateTime) {

        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        // A command string that matches no case falls through the switch and does nothing.
        switch (cmd) {
            case "newMessage":
                onMessageEvent(noticeId,false);
                break;
            case "newEncryptionMessage":
                onMessageEvent(noticeId,true);
                break;
            case "updateGroup":
                onUpdateGroupEvent(updateTime,noticeId,false, false);
                break;
            case "updateEncryptionGroup":
                onUpdateGroupEvent(updateTime,noticeId,true, false);
                break;
            case "updateUser":
                // Paging starts at offset 0; onUpdateUser calls itself with larger offsets while
                // the server reports more pages.
                onUpdateUser(0);
                break;
            case "updateDepartment":
                onUpdateDepartment(0);
                break;
            case "updateMessageReader":
                // For this command the update-time extra carries a group id, and the notice id
                // carries a sequence id.
                onUpdateEncryptionMessageReader(updateTime,noticeId);
                break;
            // Full local refresh of both the plain and encrypted streams; isLocal=true makes both
            // group updates skip the cached-time filter in onUpdateGroupEvent.
            case "localUpdateAll":
                onUpdateUser(0);
                onUpdateDepartment(0);
                onUpdateGroupEvent(updateTime,noticeId,false, true);
                onUpdateGroupEvent(updateTime,noticeId,true, true);
                onMessageEvent(noticeId,false);
                onMessageEvent(noticeId,true);
                break;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stores seqId as the read-status max sequence id of the group named by groupId.
     */
    private void onUpdateEncryptionMessageReader(String groupId, long seqId){
        GroupStoreHelper.updateGroupReadStatusMaxSeqId(groupId, seqId);
    }

    /**
     * 处理新消息事件
     */
    public void onMessageEvent(long noticeId, boolean isEncryption) {
        if (!isEncryption) {
            // Code 3 is posted before the fetch; after that, each plain page either posts 0 or 1,
            // or asks for the next page.
            EventBus.getDefault().post(new MQTTConnectEvent(3));
        }
        // Fetches from the saved sequence id of this stream; on a further page the callback passes
        // itself back in, so paging reuses the same handling.
        IMManager.getClient().getMessage(UserCache.getSeqId(isEncryption), noticeId, isEncryption, new IMCallback.GetMessagesCallback() {
            @Override
            public void onSuccess(ai.ralnerel.yql.android.base.net.response.Response<MaxSeqIdBean,List<SyncMessageBean>> response) {
                try {
                    List<SyncMessageBean> messageBeans = response.getResults();
                    // An empty page ends the sync and leaves the saved sequence id where it was.
                    if (null == messageBeans || messageBeans.size() == 0) {
                        if (!isEncryption) {
                            EventBus.getDefault().post(new MQTTConnectEvent(0));
                        }
                        return;
                    }


                    List<Message> insertMessage = new ArrayList<>();
                    List<Message> syncMessageList = new ArrayList<>();


                    for (SyncMessageBean bean : messageBeans) {
                        // Beans with a null message list are skipped entirely, so their unread
                        // count and group info are not touched.
                        if (bean.getMessages() == null) {
                            continue;
                        }
                        insertMessage.addAll(bean.getMessages());

                        // A group that is not stored yet triggers syncGroupInfo before its unread
                        // count and last message are written.
                        if (GroupStoreHelper.getGroup(bean.getGroupId()) == null) {
                            GroupStoreHelper.syncGroupInfo(bean.getGroupId(),isEncryption);
                        }
                        GroupStoreHelper.updateUnreadCount(bean.getGroupId(), bean.getNoReaderCount());
                        Message lastMessageStore = MessageStoreHelper.getLastMessage(bean.getGroupId());
                        // The final message in the bean's list replaces the group's last message
                        // only if its sequence id is higher. For example, with 40 stored, an
                        // incoming 42 updates it and an incoming 38 keeps 40.
                        if (lastMessageStore == null || bean.getMessages().get(bean.getMessages().size()-1).getSequenceId() > lastMessageStore.getSequenceId()) {
                            Message msg = bean.getMessages().get(bean.getMessages().size()-1);
                            GroupStoreHelper.updateLastMsg(msg, msg.getGroupId(), msg.getFromId());
                        }

                        // Only messages for the currently open group are collected, and these
                        // become the SyncMessageEvent payload.
                        if (TextUtils.equals(bean.getGroupId(), UserCache.getCurrentGroupId())) {
                            syncMessageList.addAll(bean.getMessages());
                        }
                    }
                    // One bulk insert covers the whole page. If it throws, saveSequenceId is
                    // skipped and the catch posts code 1 for the plain stream, so the next fetch
                    // starts from the old id.
                    MessageStoreHelper.bulkInsert(insertMessage, true);

                    // Saving the server's max sequence id makes the next getMessage call,
                    // including the recursive one below, start after this page.
                    UserCache.saveSequenceId(response.getObj().getMaxSequenceId(), isEncryption);

                    if (response.isHasNext()) {
                        IMManager.getClient().getMessage(UserCache.getSeqId(isEncryption),noticeId, isEncryption, this);
                    } else {
                        if (!isEncryption) {
                            EventBus.getDefault().post(new MQTTConnectEvent(0));
                        }
                    }

                    // Posted after every non-empty page, including pages that are followed by
                    // another request.
                    EventBus.getDefault().post(new RefreshUnReadEvent());

                    if (syncMessageList.size() > 0) {
                        EventBus.getDefault().post(new SyncMessageEvent(syncMessageList));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isEncryption) {
                        EventBus.getDefault().post(new MQTTConnectEvent(1));
                    }
                }
            }

            @Override
            public void onError(int code) {
                if (!isEncryption) {
                    EventBus.getDefault().post(new MQTTConnectEvent(1));
                }
            }
        });
    }


    public void onUpdateGroupEvent(String updateTime, long sequenceId, boolean isEncryption, boolean isLocal) {
        String cacheTime = UserCache.getUpdateGroupTime(isEncryption);
        // Remote commands are filtered by time. If no time is cached yet, the incoming time is
        // stored and nothing is fetched. Later commands fetch only when updateTime sorts after the
        // cached time. For example, cached "1700" with incoming "1800" fetches, while an incoming
        // "1700" returns.
        if (!isLocal) {
            if (TextUtils.isEmpty(cacheTime)) {
                UserCache.setUpdateGroupTime(updateTime, isEncryption);
                return;
            } else {
                // A non-null time is stored as the pending time. A null time is replaced by the
                // last pending time stored, so a command without a time can still trigger a fetch.
                if (updateTime != null) {
                    UserCache.setCacheUpdateGroupTime(updateTime,isEncryption);
                } else {
                    updateTime = UserCache.getCacheUpdateGroupTime(isEncryption);
                }
            }
            // compareTo compares strings character by character, so times of different lengths
            // order as text, e.g. "900" sorts after "1800".
            if (updateTime == null || cacheTime.compareTo(updateTime) >= 0) {
                return;
            }
        }

        String finalUpdateTime = updateTime;
        // Both requests pass cacheTime; only the plain-group request also passes sequenceId.
        Observable observable = isEncryption ? ApiService.getGroupService().updateEncryptionGroups(cacheTime)
                : ApiService.getGroupService().updateGroups(cacheTime,sequenceId);
        observable.map((Function<Response, Group>) response -> {
            if (response.isSuccess() && response.getResults() != null) {
                Group group = null;
                try {
                    group = GroupStoreHelper.bulkInsert((List) response.getResults(),UserCache.getCurrentGroupId(),isEncryption);
                    // The cached time moves only after bulkInsert succeeds and finalUpdateTime
                    // parses as a positive long. A non-numeric time throws NumberFormatException,
                    // which the catch swallows, leaving the old time in place.
                    if (finalUpdateTime != null && Long.valueOf(finalUpdateTime) > 0) {
                        UserCache.setUpdateGroupTime(finalUpdateTime,isEncryption);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty Group is emitted instead of null, because an RxJava 2 map function may
                // not return null.
                return group == null ? new Group() : group;
            }
            return new Group();
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Group>() {
                    @Override
                    public void onNext(Group group) {
                        // Announces only a change to the group that is currently open.
                        if (TextUtils.equals(UserCache.getCurrentGroupId(),group.getGroupId())) {
                            EventBus.getDefault().post(new UpdateGroupInfoEvent(group));
                        }
                    }
                });
    }


    public void onUpdateUser(int sequenceId) {
        String updateTime = UserCache.getUpdateUserTime();

        IncrementUpdateInput data = new IncrementUpdateInput();
        data.setName("updateUser");
        data.setSequenceId(sequenceId);
        // The stored user update time must parse as a long; Long.valueOf throws on null or
        // non-numeric text before any request is made.
        data.setUpdateTime(Long.valueOf(updateTime));

        ApiService.getUserService().updateUsers(data).subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new SimpleObserver<retrofit2.Response<Response<UpdateGroupValue,List<User>>>>() {
                    @Override
                    public void onNext(retrofit2.Response<Response<UpdateGroupValue,List<User>>> response) {

                        // A non-2xx HTTP response is dropped, and the stored update time is not
                        // advanced.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        Response<UpdateGroupValue,List<User>> res = response.body();
                        if (res != null && res.isSuccess() && res.getObj() != null) {
                            try {
                                UserStoreHelper.bulkInsert(res.getResults());
                                if (res.isHasNext()) {
                                    // The next offset is the current offset plus the rows
                                    // received, e.g. 0, then 200, then 400 for pages of 200. The
                                    // time is saved only after the last page, so an interrupted
                                    // run starts again from the old time.
                                    onUpdateUser(data.getSequenceId() + res.getResults().size());
                                } else {
                                    UserCache.setUpdateUserTime(String.valueOf(res.getObj().getUpdateTime()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    public void onUpdateDepartment(int sequenceId) {
        String updateTime = UserCache.getUpdateDepartmentTime();

        IncrementUpdateInput data = new IncrementUpdateInput();
        data.setName("updateDepartment");
        data.setSequenceId(sequenceId);
        // Same parsing rule as onUpdateUser: the stored department time must be a numeric string.
        data.setUpdateTime(Long.valueOf(updateTime));

        ApiService.getUserService().updateDepartments(data).subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new SimpleObserver<retrofit2.Response<Response<UpdateGroupValue,List<Department>>>>() {
                    @Override
                    public void onNext(retrofit2.Response<Response<UpdateGroupValue,List<Department>>> response) {
                        if (!response.isSuccessful()) {
                            return;
                        }
                        Response<UpdateGroupValue,List<Department>> res = response.body();
                        if (res != null && res.isSuccess() && res.getObj() != null) {
                            try {
                                DepartmentStoreHelper.bulkInsert(res.getResults());
                                if (res.isHasNext()) {
                                    // Same paging as users: the offset grows by the number of
                                    // departments received, and the department time is stored only
                                    // once hasNext is false.
                                    onUpdateDepartment(data.getSequenceId() + res.getResults().size());
                                } else {
                                    UserCache.setUpdateDepartmentTime(String.valueOf(res.getObj().getUpdateTime()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }
}
