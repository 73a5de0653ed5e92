/*
 * Removes each deleted message from ChatActivity's adapter once the background delete in
 * onDeleteMessage completes, reading the package-visible mAdapter field directly.
 */
package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.android.base.rx.SimpleObserver;
import ai.ralnerel.yql.android.im.model.Message;

import java.util.List;

class DeleteMessageObserver extends SimpleObserver<List<Message>> {

    final ChatActivity activity;

    DeleteMessageObserver(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public void onNext(List<Message> messages) {
        for (Message message : messages) {
            activity.mAdapter.deleteMessage(message);
        }
    }
}
