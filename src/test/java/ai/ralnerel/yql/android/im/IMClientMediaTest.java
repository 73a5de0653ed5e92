/*
 * Tests IMClient.sendMediaMessage with a file message, first with no URL and then with an uploaded
 * one. send registers a callback that adds the store notice and then the outcome (an error code or
 * the sent message) to a thread-safe list. It then waits until the list holds exactly two entries,
 * so each send is expected to report one store and one outcome, in that order.
 */
package ai.ralnerel.yql.android.im;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.android.base.Services;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.chat.home.ChatMediaTest;
import ai.ralnerel.yql.android.chat.home.Chats;
import ai.ralnerel.yql.android.im.http.SendResponseBean;
import ai.ralnerel.yql.android.im.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** IMClient.sendMediaMessage, which nothing in the app calls yet. */
@RunWith(RobolectricTestRunner.class)
public class IMClientMediaTest {

    /** Sends a file message and answers what the callback was told, in order. */
    static List<Object> send(Message message) {
        // A CopyOnWriteArrayList, because the callbacks may run on other threads while the waiting
        // test reads the list.
        List<Object> told = new CopyOnWriteArrayList<>();
        IMManager.getClient().sendMediaMessage(message, false, new IMCallback.SendMediaMessageCallback() {
            // Progress is not recorded, so it never adds to the count of two.
            @Override
            public void onProgress(Message m, int offset) {
            }

            @Override
            public void onError(Message m, int errorCode) {
                told.add(errorCode);
            }

            @Override
            public void onStore(Message m) {
                told.add("stored " + m.getStatus());
            }

            @Override
            public void onSuccess(SendResponseBean bean) {
                told.add(bean.getMessage());
            }
        });
        Services.waitFor("the send's outcome", () -> told.size() == 2);
        return told;
    }

    static Message fileMessage(String url, String name) {
        // Each message gets a new id, so the two sends don't collide. The group is looked up by
        // the name this account sees it under.
        Message message = new Message();
        message.setMsgId(message.generateId());
        message.setGroupId(Chats.groupId("dave", "Mobile team"));
        // The size of 5 matches the five bytes of "items" that the second message uploads.
        message.buildFileMessage(url, null, "txt", 5, name, UserCache.getUserId());
        return message;
    }

    @Test
    public void mediaIsSentOnceUploadedAndFailsBefore() throws Exception {
        Apps.login("dave", "dave123");
        String name = "agenda" + System.nanoTime() + ".txt";
        // With a null URL, the message is stored with status 1 and then onError reports -1.
        List<Object> notUploaded = send(fileMessage(null, name));
        assertEquals("stored 1", notUploaded.get(0));
        assertEquals(-1, notUploaded.get(1));

        // ChatMediaTest.upload puts the bytes on the server, and the URL it answers goes into the
        // message.
        List<Object> uploaded = send(fileMessage(ChatMediaTest.upload("dave", name, "items".getBytes()), name));
        Message sent = (Message) uploaded.get(1);
        // On success, the returned message carries status 0, content type 103 and the same group
        // id.
        assertEquals(0, sent.getStatus());
        assertEquals(103, sent.getMsgContentType());
        assertEquals(Chats.groupId("dave", "Mobile team"), sent.getGroupId());
    }
}
