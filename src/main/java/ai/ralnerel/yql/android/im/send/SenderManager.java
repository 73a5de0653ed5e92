/*
 * Drains a queue of send tasks on one background thread, handling one task at a time: each message
 * is posted with a blocking HTTP call and the outcome is reported through the task's callback.
 * addTask only enqueues, so it can be called from other threads, but nothing is sent until this
 * thread has been started. For encrypted tasks the content is turned into JSON, encrypted, and put
 * on a clone, so the caller's message keeps its plain content while gaining the key id. The status
 * moves from sending to either sent, on the message the server returns, or failed, on the
 * original.
 */
package ai.ralnerel.yql.android.im.send;

import ai.ralnerel.yql.android.base.encryption.AESEncryption;
import ai.ralnerel.yql.android.base.encryption.EncryptionResult;
import ai.ralnerel.yql.android.base.net.NetWorkManager;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.im.IMCallback;
import ai.ralnerel.yql.android.im.MessageDecryptUtils;
import ai.ralnerel.yql.android.im.http.MessageService;
import ai.ralnerel.yql.android.im.http.SendResponseBean;
import ai.ralnerel.yql.android.im.model.Message;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import retrofit2.Call;

public class SenderManager extends Thread {
    /**
     * Unbounded, so offer never rejects a task and addTask never blocks; take in run blocks until
     * a task arrives.
     */
    private LinkedBlockingQueue<SendMessageTask> queue = new LinkedBlockingQueue<>();
    private Gson gson = new Gson();

    public void addTask(Message message, boolean isEncryption, IMCallback.SendMessageCallback callback) {
        SendMessageTask task = new SendMessageTask(message, isEncryption, callback);
        queue.offer(task);
    }

    @Override
    public void run() {
        super.run();
        // The loop never exits; an interruption is only logged and the thread goes back to
        // waiting.
        while (true) {
            try {
                SendMessageTask task = queue.take();
                IMCallback.SendMessageCallback callback = task.getCallback();
                Message message = task.getMessage();
                if (message == null) {
                    continue;
                }
                // The sending status is set and stored only when there is a callback to store it
                // through.
                if (callback != null) {
                    // 1: sending
                    message.setStatus(1);
                    callback.onStore(message);
                }

                // A media message whose upload has not finished fails at once with code -1 and is
                // never posted.
                if (message.isMediaMessage() && !message.isMediaUploaded()) {
                    if (callback != null) {
                        // 2: send failed
                        message.setStatus(2);
                        callback.onError(message, -1);
                    }
                    continue;
                }

                Call<Response<SendResponseBean, Object>> call;
                if (task.isEncryption()) {
                    // Only the content is serialized and encrypted; the other fields go out as
                    // they stand on the clone.
                    Object content = message.getContent();
                    String json = gson.toJson(content);

                    EncryptionResult encryptionResult = AESEncryption.getInstance().encrypt(json);
                    if (encryptionResult == null) {
                        message.setStatus(2);
                        if (callback != null) {
                            callback.onError(message, -1);
                        }
                        continue;
                    }
                    // The clone carries the encrypted content, so the caller's message never holds
                    // ciphertext; both copies still get the key id below.
                    Object obj = message.clone();
                    if (!(obj instanceof Message)) {
                        message.setStatus(2);
                        if (callback != null) {
                            callback.onError(message, -1);
                        }
                        continue;
                    }
                    Message encryptionMessage = (Message) obj;
                    message.setSecretId(encryptionResult.getKeyId());

                    encryptionMessage.setSecretId(encryptionResult.getKeyId());
                    encryptionMessage.setContent(encryptionResult.getResult());
                    call = NetWorkManager.getInstance().getRetrofit().create(MessageService.class)
                            .sendEncryptionSync(encryptionMessage);
                } else {
                    call = NetWorkManager.getInstance().getRetrofit().create(MessageService.class).sendSync(message);
                }

                // Starts as a failure with code -1, so an IOException, an unsuccessful HTTP status
                // or an empty body all reach onError with -1.
                Response<SendResponseBean, Object> response = new Response<>();
                response.setCode(-1);
                try {
                    retrofit2.Response<Response<SendResponseBean, Object>> retrofitResponse = call.execute();
                    if (retrofitResponse.isSuccessful() && retrofitResponse.body() != null) {
                        response = retrofitResponse.body();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Success needs the server flag plus a returned message; that returned
                    // message, not the local one, is decrypted for encrypted tasks and handed back
                    // marked sent.
                    if (response.isSuccess() && response.getObj() != null && response.getObj().getMessage() != null) {
                        Message realMessage = response.getObj().getMessage();
                        if (task.isEncryption()) {
                            MessageDecryptUtils.decryptMessage(realMessage);
                        }
                        // 0: sent
                        realMessage.setStatus(0);
                        callback.onSuccess(response.getObj());
                    } else {
                        message.setStatus(2);
                        callback.onError(message, response.getCode());
                    }
                }
            } catch (InterruptedException | CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }
}
