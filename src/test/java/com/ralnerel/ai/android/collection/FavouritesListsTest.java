/*
 * Tests the Favourites tab as kevin: its four tab titles, the search bar and how back closes it,
 * the message, picture, file and group lists, search within a tab, and paging. Each test creates
 * favourites through Favs helpers before opening the tab. It then inspects views, adapter rows
 * from Favs.rows, or the collection fragment's view taken from the service manager. The fixed
 * w360dp-h800dp screen gives the lists real sizes, which the grid width check depends on.
 */
package com.ralnerel.ai.android.collection;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.YQLApplication;
import ai.ralnerel.yql.android.chat.home.ChatActivity;
import com.ralnerel.ai.android.collection.fragment.text.TextDetailActivity;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Favourites tab, its lists and their paging, from kevin's login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FavouritesListsTest {

    @Test
    public void favouritesTabHasFourTabsAndASearchThatBackCloses() {
        Activity home = Favs.openFavourites();
        View decor = home.getWindow().getDecorView();
        for (int tab : new int[]{R.string.message, R.string.picture, R.string.file, R.string.groups}) {
            assertNotNull(Favs.find(decor, home.getString(tab)));
        }
        // The search bar and title bar belong to the collection fragment, so they are looked up on
        // its view rather than on the activity.
        View tab = YQLApplication.getServiceManager().getCollectionManager().getFragment().getView();
        View search = tab.findViewById(R.id.search_bar);
        Favs.action(tab.findViewById(R.id.title_bar), 0);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Back first closes the search bar; settling lets the change apply before its visibility
        // is read.
        home.onBackPressed();
        Favs.settle();
        assertEquals(View.GONE, search.getVisibility());
        assertTrue(tab.findViewById(R.id.title_bar).isShown());
    }

    @Test
    public void textTabListsCollectedTexts() {
        String text = Favs.unique("text tab");
        Favs.collectedText(text);
        Activity home = Favs.openFavourites();
        View row = Favs.waitForText(home.getWindow().getDecorView(), text);
        // The text view's parent is the whole row, and the row's second text begins with the
        // sender, ivan.
        View item = (View) row.getParent();
        assertTrue(StartApp.texts(item).toString(), StartApp.texts(item).get(1).startsWith("Ivan Ma"));
    }

    @Test
    public void pictureTabShowsAGridWithDateDividers() {
        String name = Favs.unique("pic") + ".png";
        // Picture content given as raw JSON; only fileName is used to find the row later.
        Favs.collect(Favs.send(102, "{\"fileName\":\"" + name + "\",\"ext\":\"png\",\"url\":\"f1\",\"middleImage\":\"f1\","
                + "\"thumbnailImage\":\"f1\",\"imgWidth\":10,\"imgHeight\":10,\"fileSize\":100}"));
        Activity home = Favs.openFavourites();
        RecyclerView grid = Favs.pictures(home, name);
        // Row 0 of the adapter data carries type 9999, and its view holds sender_time, so pictures
        // begin at position 1.
        assertEquals(9999, Favs.rows(grid).get(0).getCollectionType());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        Favs.settle();
        assertNotNull(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sender_time));
        // With a span count of 3, each picture's image view is one third of the grid's width, e.g.
        // a grid 360 wide gives 120.
        assertEquals(grid.getWidth() / 3, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.collection_iv).getWidth());
    }

    @Test
    public void fileTabListsFilesAndVoices() {
        String file = Favs.unique("report") + ".pdf";
        Favs.collect(Favs.send(103, "{\"fileName\":\"" + file + "\",\"ext\":\"pdf\",\"url\":\"f2\",\"fileSize\":2048}"));
        // A voice of length 7 is listed in the Files tab as 7'', beside the PDF.
        Favs.collect(Favs.send(105, "{\"fileName\":\"v.amr\",\"ext\":\"amr\",\"url\":\"f3\",\"fileSize\":300,\"length\":7}"));
        Activity home = Favs.openFavourites();
        Favs.find(home.getWindow().getDecorView(), home.getString(R.string.file)).performClick();
        View decor = home.getWindow().getDecorView();
        Favs.waitForText(decor, "7''");
        assertNotNull(Favs.find(decor, file));
        // The 2048-byte PDF's row is matched by the text "PDF  2".
        assertNotNull(Favs.find(decor, "PDF  2"));
    }

    @Test
    public void groupTabListsCollectedGroupsAndOpensTheChat() {
        String name = Favs.unique("fav group");
        String id = Favs.collectedGroup(name);
        Activity home = Favs.openFavourites();
        Favs.find(home.getWindow().getDecorView(), home.getString(R.string.groups)).performClick();
        Favs.touch(home, Favs.waitForText(home.getWindow().getDecorView(), name), false);
        Activity chat = Apps.next(home);
        assertTrue(chat instanceof ChatActivity);
        // Tapping the group opens ChatActivity for the collected group's id.
        assertEquals(id, chat.getIntent().getStringExtra("key_group_id"));
    }

    @Test
    public void searchFindsFavouritesOfTheTabAndOpensThem() {
        String key = Favs.unique("needle");
        // The key sits mid-text, so the hit shows the full text with exactly one coloured span,
        // over the key.
        Favs.collectedText("hay " + key + " hay");
        Favs.collect(Favs.send(105, "{\"fileName\":\"" + key + ".amr\",\"ext\":\"amr\",\"url\":\"f4\",\"fileSize\":300,\"length\":9}"));
        Activity home = Favs.openFavourites();
        View tab = YQLApplication.getServiceManager().getCollectionManager().getFragment().getView();
        Favs.action(tab.findViewById(R.id.title_bar), 0);
        EditText edit = tab.findViewById(R.id.et_search);
        edit.setText(key);
        TextView hit = (TextView) Favs.waitForText(tab.findViewById(R.id.search_recycler), key);
        assertEquals("hay " + key + " hay", hit.getText().toString());
        assertEquals(1, ((Spanned) hit.getText()).getSpans(0, hit.length(), ForegroundColorSpan.class).length);
        // the Files tab searches files and voices together
        Favs.find(tab, home.getString(R.string.file)).performClick();
        edit.setText(key);
        // The voice is found by its file name and shown by its length, 9''.
        Favs.waitForText(tab.findViewById(R.id.search_recycler), "9''");
        Favs.find(tab, home.getString(R.string.message)).performClick();
        // Back on the Messages tab the query is set again, and tapping the hit's row opens the
        // text detail.
        edit.setText(key);
        ((View) Favs.waitForText(tab.findViewById(R.id.search_recycler), key).getParent()).performClick();
        assertTrue(Apps.next(home) instanceof TextDetailActivity);
    }

    /** Paging: a refresh asks for the newest 20 (sequenceId 0, sortOrder 1), scrolling on for the 20 older than the last row (sortOrder 0). */
    @Test
    public void textTabLoadsTheNextOlderPageAtTheEnd() {
        // 21 texts, #0 oldest to #20 newest, one more than a page holds.
        String batch = Favs.unique("page");
        for (int i = 0; i <= 20; i++) {
            Favs.collectedText(batch + " #" + i);
        }
        Activity home = Favs.openFavourites();
        Favs.waitForText(home.getWindow().getDecorView(), batch + " #20");
        RecyclerView list = Favs.list(home, 1);
        List<com.ralnerel.ai.android.collection.bean.CollectionBean> data = Favs.rows(list);
        // The first page holds the newest 20, #20 down to #1, so index 19 is #1.
        assertEquals(20, data.size());
        assertEquals(batch + " #1", data.get(19).getContent().getText());
        // Scrolling to the last row triggers the next page; the wait expects this same list object
        // to grow past 20.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Apps.waitFor("the next page", () -> {
            Favs.settle();
            return data.size() > 20;
        });
        // The older page brings #0 in as row 20.
        assertEquals(batch + " #0", data.get(20).getContent().getText());
    }
}
