/*
 * Contract for the IM client: init with a context and parameters, connect with a token, then send
 * messages and fetch sync or history pages, each reporting back through one of the IMCallback
 * interfaces.
 */
package ai.ralnerel.yql.android.im;

import ai.ralnerel.yql.android.im.model.Message;

import android.content.Context;

public interface IMClient {

    void init(Context context, IMParam param);

    Context getContext();

    void connect(String token, IMCallback.ConnectCallback connectCallback);

    void reConnect();

    void disconnect();

    void sendMessage(Message message, boolean isEncryption, IMCallback.SendMessageCallback callback);

    void sendMediaMessage(Message message, boolean isEncryption, IMCallback.SendMediaMessageCallback callback);

    /**
     * In IMClientImpl, isEncryption picks the encrypted endpoint and decrypts the returned
     * messages in place before the callback runs.
     */
    void getMessage(long maxSequenceId, long maxNotificationId, boolean isEncryption, IMCallback.GetMessagesCallback callback);

    void getConversationMessage(String groupId, long sequenceId, int size, boolean isEncryption, IMCallback.GetHistoryMessagesCallback callback);
}
