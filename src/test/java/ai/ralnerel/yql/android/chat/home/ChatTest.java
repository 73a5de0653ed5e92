package ai.ralnerel.yql.android.chat.home;

import ai.ralnerel.yql.Apps;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs C5–C13, C18–C23: a chat opened from the message tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** C7: a second user's message arrives over MQTT and shows in the open chat, then in the list. */
    @Test
    public void receiveLiveMessage() {
        Activity home = Chats.login();
        String name = "Release " + System.nanoTime(), text = "Build " + System.nanoTime() + " is green";
        String gid = Chats.newGroup(name);
        ChatActivity chat = Chats.open(home, name);
        Chats.say("carol", gid, text);
        Chats.await(chat, text);
        chat.finish();
        Chats.await(home, "*" + text);
    }
}
