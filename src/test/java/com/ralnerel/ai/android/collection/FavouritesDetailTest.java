/*
 * Tests the favourite detail screens and bulk actions as kevin. Each test first creates favourites
 * through Favs helpers (a text, uploaded pictures or a voice), opens the Favourites tab, and
 * reaches a detail screen or selection mode by touch. Results are checked on screen, through
 * Robolectric's toast and media player shadows and started intents. They are also checked against
 * the server, which lists favourites by type code and lets ivan read the forwarded message. Names
 * come from Favs.unique, so each test finds only its own items.
 */
package com.ralnerel.ai.android.collection;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.voice.VoiceManager;
import ai.ralnerel.yql.android.chat.forward.ForwardMessageActivity;
import ai.ralnerel.yql.android.preview.VoiceDetailActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralnerel.ai.android.collection.fragment.image.ImageDetailActivity;
import com.ralnerel.ai.android.collection.fragment.text.TextDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screens, deleting and forwarding favourites, from kevin's login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FavouritesDetailTest {

    /** ButterKnife's click debounce re-enables clicks (a static flag) from the main looper: let it run before the next test. */
    @After
    public void settle() {
        Favs.settle();
    }

    @Test
    public void textDetailShowsTheTextAndForwardsItToAChat() {
        String text = Favs.unique("forward me");
        // The collected text's source chat id is kept so ivan's copy can be looked up in that chat
        // afterwards.
        String chat = Favs.collectedText(text).get("groupId").getAsString();
        Activity home = Favs.openFavourites();
        // The last argument false gives a plain touch; the long-press test passes true.
        Favs.touch(home, Favs.waitForText(home.getWindow().getDecorView(), text), false);
        Activity detail = Apps.next(home);
        assertTrue(detail instanceof TextDetailActivity);
        assertTrue(StartApp.texts(detail.getWindow().getDecorView()).contains(text));
        // The detail's first title action opens a dialog whose forward entry leads to the forward
        // screen.
        Favs.action(detail.findViewById(R.id.title_bar), 0);
        Favs.chooseInDialog(detail.getString(R.string.forward));
        Activity forward = Apps.next(detail);
        assertTrue(forward instanceof ForwardMessageActivity);
        Favs.touch(forward, Favs.waitForText(forward.getWindow().getDecorView(), "Ivan Ma"), false);
        Favs.chooseInDialog(forward.getString(R.string.sure));
        // Passes once the forward screen has closed and the chat's messages from sequence 0, read
        // as ivan, contain the text as a JSON text field.
        Apps.waitFor("ivan gets the copy", () -> forward.isFinishing() && Apps.rest("ivan", "GET",
                "/api/v1/message/group/" + chat + "/sequence/0", null).toString().contains("\"text\":\"" + text + "\""));
    }

    @Test
    public void pictureDetailShowsThePictureAndDeletesIt() {
        String name = Favs.unique("pic") + ".png";
        // Three bytes are enough for an upload; 102 is the type code the pictures are later listed
        // under.
        Favs.collect(Favs.send(102, Favs.upload(name, new byte[]{1, 2, 3}).toString()));
        Activity home = Favs.openFavourites();
        RecyclerView grid = Favs.pictures(home, name);
        // Position 0 is the header row checked in the list tests, so the newest picture sits at 1.
        Favs.touch(home, grid.findViewHolderForAdapterPosition(1).itemView, false);
        Activity detail = Apps.next(home);
        assertTrue(detail instanceof ImageDetailActivity);
        assertTrue(StartApp.texts(detail.getWindow().getDecorView()).toString(),
                StartApp.texts(detail.getWindow().getDecorView()).get(2).startsWith("From Ivan Ma"));
        Favs.action(detail.findViewById(R.id.title_bar), 0);
        Favs.chooseInDialog(detail.getString(R.string.delete_from_favorites));
        Apps.waitFor("the picture deleted", detail::isFinishing);
        // The toast is read through Robolectric's shadow once the detail screen has closed.
        assertEquals(detail.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(Favs.favourites("102").toString().contains(name));
    }

    @Test
    public void voiceDetailShowsTheVoiceAndPlaysIt() {
        // Robolectric's media player needs media info for each source; giving every source 3000 ms
        // lets the voice prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        JsonObject voice = Favs.upload(Favs.unique("voice") + ".amr", new byte[]{4, 5, 6});
        // A length of 13 is what the list and detail show as 13''.
        voice.addProperty("length", 13);
        Favs.collect(Favs.send(105, voice.toString()));
        Activity home = Favs.openFavourites();
        Favs.find(home.getWindow().getDecorView(), home.getString(R.string.file)).performClick();
        // Voices are listed under the Files tab, so that tab is opened before waiting for the 13''
        // row.
        Favs.touch(home, Favs.waitForText(home.getWindow().getDecorView(), "13''"), false);
        Activity detail = Apps.next(home);
        assertTrue(detail instanceof VoiceDetailActivity);
        assertTrue(StartApp.texts(detail.getWindow().getDecorView()).toString(),
                StartApp.texts(detail.getWindow().getDecorView()).contains("13''"));
        detail.findViewById(R.id.voice_info_layout).performClick();
        Apps.waitFor("the voice playing", () -> VoiceManager.getInstance(detail).isPlaying());
        // A second click on the same view stops playback, checked at once without waiting.
        detail.findViewById(R.id.voice_info_layout).performClick();
        assertFalse(VoiceManager.getInstance(detail).isPlaying());
    }

    @Test
    public void longPressRemovesAFavouriteFromTheList() {
        String text = Favs.unique("remove me");
        Favs.collectedText(text);
        Activity home = Favs.openFavourites();
        // true makes this a long press, which opens a popup holding the delete entry.
        Favs.touch(home, Favs.waitForText(home.getWindow().getDecorView(), text), true);
        Favs.chooseInPopup(home.getString(R.string.delete_from_favorites));
        Apps.waitFor("the row gone", () -> {
            // Settling inside the loop lets the main looper apply the removal before each check.
            Favs.settle();
            return Favs.find(home.getWindow().getDecorView(), text) == null;
        });
        assertFalse(Favs.favourites("101").toString().contains(text));
    }

    @Test
    public void selectedPicturesAreDeletedTogether() {
        // Uploaded in order a, b, c, so c is newest and sits at position 1, b at 2 and a at 3.
        String a = Favs.unique("a") + ".png", b = Favs.unique("b") + ".png", c = Favs.unique("c") + ".png";
        for (String name : new String[]{a, b, c}) {
            Favs.collect(Favs.send(102, Favs.upload(name, new byte[]{7}).toString()));
        }
        Activity home = Favs.openFavourites();
        RecyclerView grid = Favs.pictures(home, c);
        // A long press on the first picture starts selection mode and shows the bottom bar; a
        // plain touch then adds the second, so the label reads two chosen.
        Favs.touch(home, grid.findViewHolderForAdapterPosition(1).itemView, true);
        View bar = home.findViewById(R.id.collection_bottom);
        assertTrue(bar.isShown());
        Favs.touch(home, grid.findViewHolderForAdapterPosition(2).itemView, false);
        assertEquals(home.getString(R.string.have_chosen_images, 2), StartApp.texts(bar).get(0));
        bar.findViewById(R.id.delete_iv).performClick();
        Apps.waitFor("the pictures deleted", () -> home.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        String left = Favs.favourites("102").toString();
        // Positions 1 and 2 were c and b, so only a stays on the server, and the bar hides after
        // the delete.
        assertFalse(left.contains(c) || left.contains(b));
        assertTrue(left.contains(a));
        assertFalse(bar.isShown());
    }

    @Test
    public void selectedPicturesAreForwardedTogether() {
        String a = Favs.unique("fa") + ".png", b = Favs.unique("fb") + ".png";
        for (String name : new String[]{a, b}) {
            Favs.collect(Favs.send(102, Favs.upload(name, new byte[]{8}).toString()));
        }
        Activity home = Favs.openFavourites();
        RecyclerView grid = Favs.pictures(home, b);
        // As in the delete test, a long press then a touch selects the two newest pictures, here b
        // and a.
        Favs.touch(home, grid.findViewHolderForAdapterPosition(1).itemView, true);
        Favs.touch(home, grid.findViewHolderForAdapterPosition(2).itemView, false);
        home.findViewById(R.id.forward_iv).performClick();
        // Robolectric records the started intent without launching it, so its extras are checked
        // directly: type 102 and a content list naming both pictures.
        Intent forward = shadowOf(home).getNextStartedActivity();
        assertEquals(ForwardMessageActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(102, forward.getIntExtra("key_message_type", 0));
        String contents = forward.getStringArrayListExtra("key_message_content_list").toString();
        assertTrue(contents, contents.contains(a) && contents.contains(b));
    }
}
