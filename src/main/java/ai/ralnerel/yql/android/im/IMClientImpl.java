/*
 * Implements IMClient by splitting work three ways: connection calls go to an MQTTManager, sends
 * are queued on a SenderManager, and message fetches go over Retrofit through MessageService.
 * Results from the encrypted endpoints are decrypted in place by MessageDecryptUtils before any
 * callback sees them. init must run before any send, because it creates and starts the
 * SenderManager, while the MQTTManager exists from construction. A class-wide counter tracks sync
 * fetches so another thread can block in awaitFetches until they, and any paging their callbacks
 * start, have finished.
 */
package ai.ralnerel.yql.android.im;

import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.net.NetWorkManager;
import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.im.http.MessageService;
import ai.ralnerel.yql.android.im.model.MaxSeqIdBean;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.im.model.SyncMessageBean;
import ai.ralnerel.yql.android.im.mqtt.MQTTManager;
import ai.ralnerel.yql.android.im.send.SenderManager;

import android.content.Context;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class IMClientImpl implements IMClient {
    private MQTTManager mMQTT;
    private SenderManager senderManager;
    private Context mContext;
    private IMParam mParam;

    public IMClientImpl() {
        mMQTT = new MQTTManager();
    }

    @Override
    public void init(Context context, IMParam param) {
        mContext = context;
        mParam = param;
        mMQTT.init(context, param);
        // A fresh SenderManager is made and started on each init; sendMessage and sendMediaMessage
        // dereference it, so calling them before init fails.
        senderManager = new SenderManager();
        senderManager.start();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void connect(String token, IMCallback.ConnectCallback connectCallback) {
        mMQTT.connect(token, connectCallback);
    }

    @Override
    public void reConnect() {
        mMQTT.reConnect();
    }

    @Override
    public void disconnect() {
        mMQTT.disconnect();
    }

    @Override
    public void sendMessage(Message message, boolean isEncryption, IMCallback.SendMessageCallback callback) {
        senderManager.addTask(message, isEncryption, callback);
    }

    @Override
    public void sendMediaMessage(Message message, boolean isEncryption, IMCallback.SendMediaMessageCallback callback) {
        // The same queue: SenderManager sends media once uploaded and fails it (-1) before that.
        senderManager.addTask(message, isEncryption, callback);
    }

    /** Sync fetches not yet through their callback; a callback that pages on counts its next fetch first. */
    private static int fetching;

    /**
     * Adjusts the pending count under the class monitor and wakes every thread in awaitFetches
     * once it reaches zero; change is +1 when a fetch starts and -1 when its subscribe body ends.
     */
    private static synchronized void fetched(int change) {
        fetching += change;
        if (fetching == 0) {
            IMClientImpl.class.notifyAll();
        }
    }

    /** Waits until every sync fetch (getMessage) and the paging that it starts is through. */
    public static synchronized void awaitFetches() throws InterruptedException {
        // Loops rather than waiting once, so a thread woken after a new fetch was already counted
        // waits again; wait releases the class monitor, letting fetched run in the meantime.
        while (fetching > 0) {
            IMClientImpl.class.wait();
        }
    }

    @Override
    public void getMessage(long maxSequenceId, long maxNotificationId, boolean isEncryption, @NonNull IMCallback.GetMessagesCallback callback) {
        // Counted on the calling thread before the worker starts, so a getMessage issued from
        // inside onSuccess raises the count, say from 1 to 2, before the enclosing finally drops
        // it back to 1, and awaitFetches never sees zero in between.
        fetched(1);
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // The finally decrements whether fetch returns early on an HTTP or body error or
                // throws; a thrown exception then travels on to the observer's onError.
                try {
                    fetch();
                } finally {
                    fetched(-1);
                }
            }

            private void fetch() throws Exception {
                // The encrypted sync endpoint takes only the sequence id, so maxNotificationId
                // matters only on the plain path.
                Call<ai.ralnerel.yql.android.base.net.response.Response<MaxSeqIdBean, List<SyncMessageBean>>> calls = isEncryption ? getMessageService().getEncryptionSyncMessage(maxSequenceId) : getMessageService().getSyncMessage(maxSequenceId, maxNotificationId);

                // execute blocks, and it runs on the new thread chosen by subscribeOn below.
                Response<ai.ralnerel.yql.android.base.net.response.Response<MaxSeqIdBean, List<SyncMessageBean>>> response = calls.execute();
                // Failures caught here, and success, call the callback directly on the worker
                // thread; only thrown exceptions pass through observeOn to the main-thread
                // observer.
                if (!response.isSuccessful()) {
                    callback.onError(-1);
                    return;
                }
                ai.ralnerel.yql.android.base.net.response.Response<MaxSeqIdBean, List<SyncMessageBean>> body = response.body();
                if (body == null || !body.isSuccess()) {
                    callback.onError(-1);
                    return;
                }


                // Decryption mutates each SyncMessageBean's message list in place, so onSuccess
                // receives the same body with readable content; a null results list skips this
                // step.
                if (isEncryption) {
                    List<SyncMessageBean> results = body.getResults();
                    if (results != null) {
                        for (SyncMessageBean result : results) {
                            List<Message> messages = result.getMessages();
                            MessageDecryptUtils.decryptMessages(messages);
                        }
                    }
                }
                callback.onSuccess(body);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Reached for exceptions from execute, from decryption or from the
                        // callback itself, each reported as -1.
                        LogUtil.e("IMClientImpl", e.getMessage());
                        callback.onError(-1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Loads one page of a group's history from sequenceId. Decryption runs in map on the worker
     * thread, before observeOn, so the main thread only receives finished messages.
     */
    @Override
    public void getConversationMessage(String groupId, long sequenceId, int size, boolean isEncryption, IMCallback.GetHistoryMessagesCallback callback) {
        (isEncryption ? getMessageService().getEncryptionHistoryMessage(groupId, sequenceId)
                : getMessageService().getHistoryMessage(groupId, sequenceId))
                .subscribeOn(Schedulers.newThread())
                .map(response -> {
                    // Only successful responses are decrypted; a failed one passes through
                    // unchanged and onNext turns it into onError(-1).
                    if (response.isSuccess()) {
                        if (isEncryption) {
                            MessageDecryptUtils.decryptMessages(response.getResults());
                        }
                    }
                    return response;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<ai.ralnerel.yql.android.base.net.response.Response<Object, List<Message>>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Unlike getMessage, this method tolerates a null callback, so both paths
                        // check it before reporting.
                        if (callback != null) {
                            callback.onError(-1);
                        }
                    }

                    @Override
                    public void onNext(ai.ralnerel.yql.android.base.net.response.Response<Object, List<Message>> response) {
                        if (callback == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(-1);
                        }
                    }
                });
    }

    /**
     * Builds a new MessageService proxy from the shared Retrofit instance on every call.
     */
    private static MessageService getMessageService() {
        return NetWorkManager.getInstance().getRetrofit().create(MessageService.class);
    }

}
