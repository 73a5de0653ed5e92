package ai.ralnerel.yql.android.base;

import ai.ralnerel.yql.android.base.db.MessageStoreHelper;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.im.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * S4, in a JVM of its own: after BackgroundTest's other starts in the same JVM this sync is not seen (not yet
 * understood), so it runs here on a fresh start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessageSyncTest {

    @Test
    public void newMessageIsSyncedAndStored() {
        Services.freshEventBus();
        Alice.home();
        String id = Alice.messageFromBob();
        Services.waitFor("the message", () -> MessageStoreHelper.getMessage(id) != null);
        Message message = MessageStoreHelper.getMessage(id);
        assertEquals("u1002", message.getFromId());
        assertEquals(id, MessageStoreHelper.getLastMessage(message.getGroupId()).getMsgId());
        assertTrue(UserCache.getSeqId(false) >= message.getSequenceId());
    }
}
