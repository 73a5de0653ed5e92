/*
 * Loads and sends the messages of one chat screen, working between the local message and group
 * stores, the IM client, the HTTP message service and a presenter that gets its results on the
 * main thread. Construction and reload run initData, which first resolves the group on a
 * computation thread, by group id or else by peer user id, hands it to the presenter, and only
 * then subscribes the message query. mGroupId is shared mutable state: it may start empty for a
 * chat opened by user id, and group loading, updateGroupMessageFlag's thread or the reply to the
 * first send can fill it in. Media messages are uploaded first and then sent as ordinary messages,
 * and finish detaches the listeners of those uploads.
 */
package ai.ralnerel.yql.android.chat.home.model;

import ai.ralnerel.yql.android.api.ApiService;
import ai.ralnerel.yql.android.base.bean.VoiceMsgContent;
import ai.ralnerel.yql.android.base.db.GroupStoreHelper;
import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.base.db.UserStoreHelper;
import ai.ralnerel.yql.android.base.event.RefreshUnReadEvent;
import ai.ralnerel.yql.android.base.event.UpdateGroupInfoEvent;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.base.server.bean.UploadResultObj;
import ai.ralnerel.yql.android.base.server.db.Progress;
import ai.ralnerel.yql.android.base.server.task.UploadTask;
import ai.ralnerel.yql.android.base.server.task.Uploader;
import ai.ralnerel.yql.android.chat.home.ChatContract;
import ai.ralnerel.yql.android.chat.home.MyUploadListner;
import ai.ralnerel.yql.android.chat.home.bean.ChatBean;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.im.IMCallback;
import ai.ralnerel.yql.android.im.IMManager;
import ai.ralnerel.yql.android.im.http.SendResponseBean;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.GroupHasReadInput;
import ai.ralnerel.yql.android.im.model.Message;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatModel {
    private ChatContract.Presenter mPresenter;
    /**
     * Empty when the chat was opened by user id and no group exists yet; sends then carry mUserId
     * and an empty group id, and the reply to the first send may carry the new group.
     */
    private String mGroupId;
    private String mUserId;
    /**
     * Message id that the first page is loaded around; reload clears it so the newest page loads
     * instead.
     */
    private String mTargetMsgId;
    /**
     * Selects the encrypted variants of group lookup, read receipts, sending and history, and is
     * copied onto any group created by a send.
     */
    private boolean isEncryption;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Every upload started by sendMediaMessage, kept so finish can unregister its listener.
     */
    private List<UploadTask> uploadTasks = new ArrayList<>();

    /**
     * Loading starts at once, so presenter callbacks can arrive asynchronously after the
     * constructor returns.
     */
    public ChatModel(ChatContract.Presenter presenter, String groupId, String userId, String targetMsgId, boolean isEncryption) {
        this.mPresenter = presenter;
        this.mGroupId = groupId;
        this.mUserId = userId;
        this.mTargetMsgId = targetMsgId;
        this.isEncryption = isEncryption;
        this.initData();
    }

    /**
     * Dropping the target makes the reload show the latest 20 messages rather than the page around
     * that message.
     */
    public void reload() {
        this.mTargetMsgId = null;
        this.initData();
    }

    /**
     * Peer user found while loading the group; it is written on a computation thread in the map
     * step and read on the main thread when passed to loadGroup.
     */
    private User user;

    /**
     * The message query is built first but subscribed only inside the group observer's onNext, so
     * messages load after the group lookup has had a chance to fill mGroupId; if the group
     * observable never emits, no message list is delivered.
     */
    private void initData() {
        long start = System.currentTimeMillis();
        Observable<List<ChatBean>> getMsgOb =
                Observable.create((ObservableOnSubscribe<List<ChatBean>>) emitter -> {
                    LogUtil.e("----->", (System.currentTimeMillis() - start) + " 1");
                    List<ChatBean> messageList = null;

                    // A chat opened by user id looks up its existing group by peer, so stored
                    // messages can still be found.
                    if (TextUtils.isEmpty(this.mGroupId) && !TextUtils.isEmpty(this.mUserId)) {
                        Group group = GroupStoreHelper.getGroupByTargetId(this.mUserId, isEncryption);
                        if (group != null) {
                            this.mGroupId = group.getGroupId();
                        }
                    }

                    if (!TextUtils.isEmpty(this.mGroupId)) {
                        // Messages left in a sending state are marked failed before the page is
                        // read.
                        MessageStoreHelper.updateSendingMessageStatusFail(mGroupId);
                        // Without a target the 20 newest messages are read; with one, 20 messages
                        // are chosen relative to that message id.
                        if (TextUtils.isEmpty(this.mTargetMsgId)) {
                            messageList = MessageStoreHelper.getMessages(this.mGroupId, 20);
                        } else {
                            messageList = MessageStoreHelper.getMessagesByMsgId(this.mGroupId, 20, this.mTargetMsgId);
                        }
                        LogUtil.e("----->", (System.currentTimeMillis() - start) + " 2");
                        LogUtil.e("----->", (System.currentTimeMillis() - start) + " 3");
                    }
                    // With no group id there is no query, and an empty list still reaches the
                    // presenter so the screen can render.
                    if (messageList == null) {
                        messageList = new ArrayList<>();
                    }
                    emitter.onNext(messageList);

                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());

        SimpleObserver<List<ChatBean>> msgLoadObserver = new SimpleObserver<List<ChatBean>>() {
            @Override
            public void onNext(List<ChatBean> messageList) {
                LogUtil.e("----->", (System.currentTimeMillis() - start) + " 4");
                // The last entry's sequence id is sent as the read position; an empty page sends
                // no receipt.
                if (messageList != null && messageList.size() > 0) {
                    setReadMessage(messageList.get(messageList.size() - 1).getMsg().getSequenceId(), isEncryption);
                }
                ChatModel.this.mPresenter.setMessageList(messageList);
                LogUtil.e("----->", "" + (System.currentTimeMillis() - start));
            }
        };

        // A missing group is replaced by an empty Group so the chain still emits and the message
        // query still starts.
        Observable.create((ObservableOnSubscribe<Group>) emitter -> {
            Group group = null;
            if (!TextUtils.isEmpty(this.mGroupId)) {
                group = GroupStoreHelper.getGroup(this.mGroupId);
            } else if (!TextUtils.isEmpty(this.mUserId)) {
                group = GroupStoreHelper.getGroupByTargetId(this.mUserId, isEncryption);
            }
            LogUtil.e("----->", (System.currentTimeMillis() - start) + "  load group 1");

            // Called before the null check; it ignores a null group and runs on its own thread, so
            // unread clearing runs in parallel with the rest of loading.
            updateGroupMessageFlag(group);
            if (group == null) {
                group = new Group();
            }
            LogUtil.e("----->", (System.currentTimeMillis() - start) + "  load group 2");
            emitter.onNext(group);
        }).subscribeOn(Schedulers.computation()).map(group -> {
            // for a one-to-one chat, use the other member's avatar as the group avatar
            if (group.getGroupType() == 102) {
                String userId = null;
                // Picks the first member id that differs from the logged-in user; if every id is
                // the user's own, userId stays null and no avatar is updated.
                for (String id : group.getUserIds()) {
                    if (!TextUtils.equals(id, UserCache.getUserId())) {
                        userId = id;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(userId)) {
                    user = UserStoreHelper.getUser(userId);
                    if (user != null && !TextUtils.isEmpty(user.getAvatarOUrl())) {
                        GroupStoreHelper.updateGroupAvatar(group.getGroupId(), user.getAvatarOUrl());
                    }
                }
            } else if (TextUtils.isEmpty(group.getGroupId())) {
                user = UserStoreHelper.getUser(this.mUserId);
            }
            LogUtil.e("----->", (System.currentTimeMillis() - start) + "  load group 3");
            return group;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Group>() {
            @Override
            public void onNext(Group group) {
                LogUtil.e("----->", (System.currentTimeMillis() - start) + "  load group");
                // A chat opened by user id learns its group id here, as the screen and MQTTService need it.
                if (!TextUtils.isEmpty(group.getGroupId())) {
                    mPresenter.updateGroupId(group.getGroupId());
                    EventBus.getDefault().post(new UpdateGroupInfoEvent(group));
                }
                // An empty group id is passed as null so the presenter can tell there is no group
                // yet, while user may still describe the peer.
                mPresenter.loadGroup(TextUtils.isEmpty(group.getGroupId()) ? null : group, user);

                getMsgOb.subscribe(msgLoadObserver);
            }
        });
    }

    /**
     * Clears the unread count and mention flag off the caller's thread and also writes mGroupId
     * from the group; a null group or one with an empty id does nothing.
     */
    public void updateGroupMessageFlag(Group group) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (group != null && !TextUtils.isEmpty(group.getGroupId())) {
                    ChatModel.this.mGroupId = group.getGroupId();
                    GroupStoreHelper.clearUnRead(ChatModel.this.mGroupId);
                    GroupStoreHelper.updateMentionFlag(mGroupId, false);
                }
            }
        }.start();
    }


    /**
     * Reports hasReadSequenceId to the encrypted or the plain read endpoint; with no group id the
     * method returns before any request.
     */
    public void setReadMessage(long hasReadSequenceId, boolean isSecret) {
        if (TextUtils.isEmpty(mGroupId)) return;
        GroupHasReadInput input = new GroupHasReadInput();
        input.setGroupId(mGroupId);
        input.setSequenceId(hasReadSequenceId);

        Observable<Response> observable;
        if (isSecret) {
            observable = ApiService.getMessageService().setEncryptionHasRead(input);
        } else {
            observable = ApiService.getMessageService().setHasRead(input);
        }
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new SimpleObserver<Response>() {

                    @Override
                    public void onNext(Response response) {
                        // The unread count is cleared and listeners are told to refresh only on
                        // success, but the mention flag is reset whatever the response says.
                        if (response.isSuccess()) {
                            GroupStoreHelper.clearUnRead(mGroupId);
                            EventBus.getDefault().post(new RefreshUnReadEvent());
                        }
                        GroupStoreHelper.updateMentionFlag(mGroupId, false);
                    }
                });
    }


    /**
     * The message is stored as in progress when the upload starts, rebuilt with the uploaded
     * file's details in onFinish and then passed to sendMessage, which sets its group and user id
     * again.
     */
    public void sendMediaMessage(String localFilePath, Message message) {
        if (TextUtils.isEmpty(mGroupId)) {
            message.setUserId(mUserId);
            message.setGroupId("");
        } else {
            message.setGroupId(mGroupId);
        }

        //start new task
        UploadTask task = Uploader.request(message.getMsgId(), localFilePath).save().start().register(new MyUploadListner(message.getMsgId()) {
            @Override
            public void onError(Progress progress, Throwable error) {
                LogUtil.e("----->", "onError");
                error.printStackTrace();
                //update DB
                MessageStoreHelper.updateMessageStatus(mGroupId, message.getMsgId(), 2);

                message.setStatus(2);
                mPresenter.sendMessageCallback(message, 0);
            }

            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);
                LogUtil.e("----->", "onProgress : " + progress.fraction);
            }

            @Override
            public void onFinish(Progress progress, UploadResultObj uploadResultObj) {
                LogUtil.e("----->", "onFinish");

                // The content type picks the builder: 103 builds a file message, 102 an image
                // message with middle and thumbnail URLs and dimensions, 105 a voice message that
                // keeps the recorded length from its current content; any other type is sent
                // unchanged.
                if (message.getMsgContentType() == 103) {
                    message.buildFileMessage(uploadResultObj.getUrl(), message.getFileLocalPath(),
                            uploadResultObj.getExt(),
                            uploadResultObj.getFileSize(),
                            uploadResultObj.getFileName(),
                            UserCache.getUserId(), uploadResultObj.getVer());
                } else if (message.getMsgContentType() == 102) {
                    message.buildImageMessage(uploadResultObj.getUrl(), uploadResultObj.getMiddleImage(),
                            uploadResultObj.getThumbnailImage(),
                            message.getFileLocalPath(),
                            uploadResultObj.getExt(),
                            uploadResultObj.getFileSize(),
                            uploadResultObj.getFileName(),
                            uploadResultObj.getImgWidth(),
                            uploadResultObj.getImgHeight(),
                            UserCache.getUserId(), uploadResultObj.getVer());
                } else if (message.getMsgContentType() == 105) {
                    VoiceMsgContent content = (VoiceMsgContent) message.getMsgContent();
                    message.buildVoiceMessage(uploadResultObj.getUrl(), message.getFileLocalPath(),
                            uploadResultObj.getExt(),
                            uploadResultObj.getFileSize(),
                            uploadResultObj.getFileName(),
                            content.getLength(),
                            UserCache.getUserId(), uploadResultObj.getVer());
                }
                sendMessage(message);
            }

            @Override
            public void onStart(Progress progress) {
                LogUtil.e("----->", "onStart");
                // Stores the message with status 1 and refreshes the group's last message before
                // the presenter is told.
                message.setStatus(1);
                MessageStoreHelper.insertOrUpdate(message);

                //update last message
                Message lastMessage = MessageStoreHelper.getLastMessage(mGroupId);
                if (lastMessage != null)
                    GroupStoreHelper.updateLastMsg(lastMessage, mGroupId, UserCache.getUserId());

                mPresenter.sendMessageCallback(message, 0);
            }
        });
        this.uploadTasks.add(task);
    }


    /**
     * A null message is ignored. The IM client answers in up to three callbacks: onStore for local
     * persistence, onSuccess with the server's copy and possibly a new group, and onError with a
     * code.
     */
    public void sendMessage(Message message) {
        if (message == null) {
            return;
        }
        if (TextUtils.isEmpty(mGroupId)) {
            message.setUserId(mUserId);
            message.setGroupId("");
        } else {
            message.setGroupId(mGroupId);
        }
        if (this.isEncryption) {
            message.setSecretId("");
        } else {
            message.setSecretId(null);
        }

        IMManager.getClient().sendMessage(message, this.isEncryption, new IMCallback.SendMessageCallback() {
            @Override
            public void onStore(Message storedMessage) {
                // The store writes run on a new thread; the observer only subscribes and ignores
                // the emission.
                Observable.create(emitter -> {
                    MessageStoreHelper.insertOrUpdate(storedMessage);
                    //update last message
                    Message lastMessage = MessageStoreHelper.getLastMessage(mGroupId);
                    if (lastMessage != null)
                        GroupStoreHelper.updateLastMsg(lastMessage, mGroupId, UserCache.getUserId());

                    emitter.onNext(new Object());
                }).subscribeOn(Schedulers.newThread())
                        .subscribe(new SimpleObserver<Object>() {
                            @Override
                            public void onNext(Object o) {

                            }
                        });
            }

            @Override
            public void onSuccess(SendResponseBean body) {
                if (body == null) return;

                // From here the server's copy replaces the local message, with its content set
                // from getMsgContent before it is stored.
                Message message = body.getMessage();
                message.setContent(message.getMsgContent());

                boolean isNewGroup = false;

                // A group in the reply means this send created the conversation: it takes the
                // encryption flag and peer id, becomes mGroupId, and is stored before the message.
                if (body.getGroup() != null) {
                    Group group = body.getGroup();
                    group.setEncryption(isEncryption);
                    group.setTargetUserId(mUserId);
                    mGroupId = group.getGroupId();
                    mPresenter.updateGroupId(mGroupId);
                    GroupStoreHelper.insertOrUpdate(group);

                    message.setGroupId(mGroupId);
                    if (!TextUtils.isEmpty(mGroupId))
                        EventBus.getDefault().post(new UpdateGroupInfoEvent(group));

                    isNewGroup = true;
                }
                // The presenter gets the new sequence id as read and the sent message before the
                // database write.
                mPresenter.setReadMessage(message.getSequenceId());
                mPresenter.sendMessageCallback(message, 0);
                MessageStoreHelper.insertOrUpdate(message);
                // Runs only when this reply created the group, passing the new group id with the
                // peer id and encryption flag to the message store.
                if (isNewGroup) {
                    MessageStoreHelper.updateGroupId(mGroupId, mUserId, isEncryption);
                }
                // With no group id there is no conversation row whose last message could be
                // updated.
                if (!TextUtils.isEmpty(mGroupId)) {
                    //update last message
                    Message lastMessage = MessageStoreHelper.getLastMessage(mGroupId);
                    if (lastMessage != null)
                        GroupStoreHelper.updateLastMsg(lastMessage, mGroupId, UserCache.getUserId());
                }
            }

            @Override
            public void onError(Message msg, int errorCode) {
                // The failure is recorded in the store and the IM error code is forwarded
                // unchanged to the presenter.
                MessageStoreHelper.updateMessageStatus(mGroupId, msg.getMsgId(), 2);
                mPresenter.sendMessageCallback(msg, errorCode);
            }
        });
    }

    /**
     * Disposes the composite if it is still live, then detaches each recorded upload task's
     * listener by its progress tag, skipping null entries.
     */
    public void finish() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }

        if (uploadTasks != null && uploadTasks.size() > 0) {
            for (UploadTask task : uploadTasks) {
                if (task == null) {
                    continue;
                }
                task.unRegister(task.progress.tag);
            }
        }
    }

    /**
     * Reads up to 20 stored history messages relative to sequenceId; a short page means local
     * history may be incomplete, so the same range is fetched from the server and the local rows
     * are not shown. For example 12 local rows trigger loadFromServer, while 20 go straight to the
     * presenter.
     */
    public void loadHistoryMessage(long sequenceId) {
        Observable.create((ObservableOnSubscribe<List<Message>>) emitter -> {
            List<Message> messages = MessageStoreHelper.loadHistoryMessage(mGroupId, sequenceId, 20, isEncryption);
            emitter.onNext(messages);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<Message>>() {
            @Override
            public void onNext(List<Message> messages) {
                if (messages.size() < 20) {
                    loadFromServer(sequenceId);
                } else {
                    mPresenter.insertHistoryMessage(messages);
                }
            }
        });
    }

    /**
     * Server results are bulk inserted off the main thread before they are shown; a null response
     * or result list still delivers an empty list, and a failed request calls setRefreshDone
     * directly so the refresh indicator ends.
     */
    private void loadFromServer(long sequenceId) {
        IMManager.getClient().getConversationMessage(mGroupId, sequenceId, 20, isEncryption, new IMCallback.GetHistoryMessagesCallback() {
            @Override
            public void onSuccess(Response<Object, List<Message>> data) {
                Observable.create((ObservableOnSubscribe<List<Message>>) emitter -> {
                    if (data != null && data.getResults() != null) {
                        List<Message> dbMessages = data.getResults();
                        MessageStoreHelper.bulkInsert(dbMessages,false);

                        emitter.onNext(dbMessages);
                    } else {
                        emitter.onNext(new ArrayList<>());
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<Message>>() {
                    @Override
                    public void onNext(List<Message> messages) {
                        mPresenter.insertHistoryMessage(messages);
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                mPresenter.setRefreshDone();
            }
        });
    }

    /**
     * Reads up to 20 stored messages relative to sequenceId with no server fallback; null becomes
     * an empty list so appendMoreMessages is always called.
     */
    public void loadMoreMessage(long sequenceId) {
        Observable.create((ObservableOnSubscribe<List<Message>>) emitter -> {
            List<Message> messageList = MessageStoreHelper.loadMoreMessage(mGroupId, sequenceId, 20);
            if (messageList == null) {
                messageList = new ArrayList<>();
            }
            emitter.onNext(messageList);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<Message>>() {
            @Override
            public void onNext(List<Message> messages) {
                mPresenter.appendMoreMessages(messages);
            }
        });
    }

    public boolean isEncryption() {
        return isEncryption;
    }
}
