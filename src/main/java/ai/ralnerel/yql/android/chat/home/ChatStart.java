/*
 * Builds the intents that open a chat screen, for a group or for one contact, optionally carrying
 * messages to forward or a target message id. Three helpers choose between the encrypted and the
 * normal activity by a flag, while the two forwarding helpers always open ChatActivity. All of
 * them start the activity with FLAG_ACTIVITY_CLEAR_TOP, so if an instance is already in the task,
 * the activities above it are closed and it is reused.
 */
package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.android.encrypt.EncryptionChatActivity;
import ai.ralnerel.yql.android.im.model.Message;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.List;

public class ChatStart {


    public static void start(Context context, String groupId, String groupName, boolean forward) {
        // Here, forward being true opens EncryptionChatActivity, not a forwarding flow.
        Intent intent = new Intent(context, forward ? EncryptionChatActivity.class : ChatActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_name", groupName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    //转发消息
    public static void start(Context context, String groupId, String groupName, List<Message> group_Messages) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_name", groupName);
        // The cast throws ClassCastException unless the list object itself is Serializable, as
        // ArrayList is.
        intent.putExtra("key_forward_message", (Serializable) group_Messages);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void start(Context context, String groupId, String groupName, String entrySecretId, boolean forward) {
        Intent intent = new Intent(context, forward ? EncryptionChatActivity.class : ChatActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_name", groupName);
        intent.putExtra("key_target_msg_id", entrySecretId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    public static void startPrivateChat(Context context, String userId, String selfName, boolean encryption) {
        Intent intent = new Intent(context, encryption ? EncryptionChatActivity.class : ChatActivity.class);
        // Private chats put the contact under key_user_id instead of key_group_id, and the given
        // name goes into the group name extra.
        intent.putExtra("key_user_id", userId);
        intent.putExtra("key_group_name", selfName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    //转发消息，给朋友
    public static void startPrivateChat(Context context, String userId, String userName, List<Message> group_Messages) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("key_user_id", userId);
        intent.putExtra("key_group_name", userName);
        intent.putExtra("key_forward_message", (Serializable) group_Messages);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
