/*
 * Holds one queued send request, pairing a message with its encryption flag and its completion
 * callback, all set once in the constructor and read back by the sender thread.
 */
package ai.ralnerel.yql.android.im.send;

import ai.ralnerel.yql.android.im.IMCallback;
import ai.ralnerel.yql.android.im.model.Message;

public class SendMessageTask {
    private boolean isEncryption;
    private Message message;
    private IMCallback.SendMessageCallback callback;

    /**
     * Any argument may be null; the sender thread skips a null message and checks the callback
     * before every use.
     */
    public SendMessageTask(Message message, boolean isEncryption, IMCallback.SendMessageCallback callback) {
        this.message = message;
        this.isEncryption = isEncryption;
        this.callback = callback;
    }

    public Message getMessage() {
        return message;
    }

    public boolean isEncryption() {
        return isEncryption;
    }

    public IMCallback.SendMessageCallback getCallback() {
        return callback;
    }
}
