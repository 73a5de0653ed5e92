/*
 * Decrypts messages in place: each message's content is AES-decrypted with its own secret id and
 * replaced by what getMsgContent builds from the plain text, or by a placeholder text body when
 * decryption cannot be done.
 */
package ai.ralnerel.yql.android.im;

import ai.ralnerel.yql.android.base.BaseModule;
import ai.ralnerel.yql.android.base.encryption.AESEncryption;
import ai.ralnerel.yql.android.im.model.Message;

import android.text.TextUtils;

import java.util.List;

public class MessageDecryptUtils {


    public static void decryptMessages(List<Message> messages) {
        // A null list is ignored, and null entries are skipped by decryptMessage.
        if (messages == null) {
            return;
        }
        for (Message message : messages) {
            decryptMessage(message);
        }

    }

    public static void decryptMessage(Message message) {
        if (message == null) {
            return;
        }
        String secretKey = message.getSecretId();
        Object content = message.getContent();
        // A missing key or content is handled like a failed decryption, so the message never keeps
        // its encrypted content.
        if (TextUtils.isEmpty(secretKey) || content == null) {
            handleDecryptedError(message);
            return;
        }
        String decryptContent = AESEncryption.getInstance().decrypt(secretKey, content.toString());
        if (decryptContent == null) {
            handleDecryptedError(message);
        } else {
            message.setContent(message.getMsgContent(decryptContent));
        }
    }

    private static void handleDecryptedError(Message message) {
        if (message == null) {
            return;
        }
        // The placeholder is a JSON object whose text field holds the localized error string,
        // passed through the same getMsgContent as real content.
        message.setContent(message.getMsgContent("{\"text\":\"" + BaseModule.getContext().getString(R.string.message_decrypted_error) + "\"}"));
    }
}
