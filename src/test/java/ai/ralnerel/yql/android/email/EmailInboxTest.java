/*
 * Tests the bound inbox against a mailbox that the Mails helper delivers into, with each method
 * starting on a reset store. twelve delivers a batch and returns its subjects in reverse order of
 * delivery, which the tests compare with the list's subjects. The first page holds ten, scrolling
 * to the end appends the older ones, and a refresh puts a new mail on top. The detail test follows
 * a mail with an inline image through the WebView, playing the page script's part by hand. The
 * sign-out test checks that the bind screen returns with no stored account.
 */
package ai.ralnerel.yql.android.email;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.store.db.StoreManager;
import ai.ralnerel.yql.android.email.detail.EmailDetailActivity;
import ai.ralnerel.yql.android.email.list.EmailListFragment;
import ai.ralnerel.yql.android.email.login.BindEmailFragment;

import android.app.Activity;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnerel.ai.android.email.db.EmailAccountStoreHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static ai.ralnerel.yql.android.email.Mails.shown;
import static ai.ralnerel.yql.android.email.Mails.subjects;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inbox, older mail, newer mail, reading a mail, signing out of mail. */
@RunWith(RobolectricTestRunner.class)
public class EmailInboxTest {

    @Before
    public void freshInstall() {
        // The app's store stays open across a class's methods: start each from an empty one.
        StoreManager.reset();
    }

    /** Twelve mails from a colleague; answers their subjects newest first. */
    private static List<String> twelve() throws Exception {
        // The nanoTime tag keeps this batch apart from mail left by other methods, and the
        // trailing "#" is followed by each mail's number.
        String tag = "Batch " + System.nanoTime() + " #";
        List<String> sent = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            Mails.deliver(tag + i, "<p>mail " + i + "</p>", null, null);
            // Inserting at index 0 reverses the order, so after the loop the list runs "#12",
            // "#11" … "#1", newest first like the inbox.
            sent.add(0, tag + i);
        }
        return sent;
    }

    @Test
    public void inboxShowsTheNewestTen() throws Exception {
        List<String> newestFirst = twelve();
        EmailListFragment list = Mails.bind(Mails.openMailTab());
        // Only ten of the twelve show: the first page, here "#12" down to "#3".
        assertEquals(newestFirst.subList(0, 10), subjects(list));
        assertTrue(StartApp.texts(list.getView()).contains("Judy Xu"));
    }

    @Test
    public void scrollingToTheEndAppendsOlderMail() throws Exception {
        List<String> newestFirst = twelve();
        EmailListFragment list = Mails.bind(Mails.openMailTab());
        RecyclerView rows = Mails.rows(list);
        // Scrolling to the last row of the first page is what makes the list load the next page.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Apps.waitFor("older mail", () -> subjects(list).size() > 10);
        // All twelve now lead the list in order: the ten already shown, then "#2" and "#1"
        // appended after them.
        assertEquals(newestFirst, subjects(list).subList(0, 12));
    }

    @Test
    public void pullingDownPutsNewMailOnTop() throws Exception {
        twelve();
        EmailListFragment list = Mails.bind(Mails.openMailTab());
        String fresh = "Just in " + System.nanoTime();
        Mails.deliver(fresh, "<p>new</p>", null, null);

        // A pull-down ends in the layout's refresh listener once the spinner's animation is over (an
        // animation that does not run here): call the listener the inbox set.
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipeLayout);
        // The listener is held in a private field, so it is read by reflection; getDeclaredField
        // throws NoSuchFieldException if no field has that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Also waiting for the spinner to stop makes sure the refresh has finished before the rows
        // are counted.
        Apps.waitFor("the new mail", () -> subjects(list).contains(fresh) && !swipe.isRefreshing());
        assertEquals(fresh, subjects(list).get(0));
        // Eleven rows: the ten of the first page plus the fresh mail on top, because the two older
        // mails are not loaded by a refresh.
        assertEquals(11, subjects(list).size());
    }

    @Test
    public void openingAMailShowsItsHeaderBodyAndInlineImage() throws Exception {
        String subject = "Site photo " + System.nanoTime();
        // These bytes are checked only through their Base64 form in the script injected at the
        // end.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        // The cid in the body matches the content id given as the third argument, and that link is
        // how the image is found later.
        Mails.deliver(subject, "<p>See the photo:</p><img src=\"cid:photo1@example.com\">", "photo1@example.com", image);
        EmailListFragment list = Mails.bind(Mails.openMailTab());
        assertEquals(subject, subjects(list).get(0));

        Mails.tap(Mails.rows(list).getChildAt(0).findViewById(R.id.layout));
        Activity detail = Apps.next(list.requireActivity());
        assertTrue(detail instanceof EmailDetailActivity);
        List<String> texts = StartApp.texts(detail.getWindow().getDecorView());
        // The recipient shows as a text made of a leading space and the address, so the exact text
        // is matched.
        assertTrue(texts.toString(), texts.contains(subject) && texts.contains("Judy Xu") && texts.contains(" " + Mails.LILY));

        WebView webView = detail.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(webView);
        // getLastLoadDataWithBaseURL holds the HTML that the detail screen handed to the WebView.
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<script") && html.contains("function findCIDImageURL") && html.contains("<p>See the photo:</p>"));
        // The mail's own scripts come after a policy that bars them; the app's functions come before it.
        int policy = html.indexOf("<meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'\">");
        // If the policy tag is missing, indexOf returns -1 and the first comparison fails.
        assertTrue(html, policy > html.indexOf("</script>") && policy < html.indexOf("<p>See the photo:</p>"));

        // The page has loaded and its script answers the image sources (the test plays the page's part):
        // the app fetches the inline part from the mailbox, asks again, and hands the image to the page.
        web.getWebViewClient().onPageFinished(webView, null);
        assertEquals("javascript:findCIDImageURL()", web.getLastEvaluatedJavascript());
        ValueCallback<String> page = web.getLastEvaluatedJavascriptCallback();
        page.onReceiveValue("[\"cid:photo1@example.com\"]");
        // A new callback shows the app has fetched the part and asked again; the old one is
        // compared by identity.
        Apps.waitFor("the image fetched from the mailbox", () -> web.getLastEvaluatedJavascriptCallback() != page);
        assertEquals("javascript:findCIDImageURL()", web.getLastEvaluatedJavascript());
        // Answering the second request with the same cid makes the app inject the fetched image as
        // a replaceImageSrc call.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("[\"cid:photo1@example.com\"]");
        String inject = web.getLastEvaluatedJavascript();
        assertTrue(inject, inject.startsWith("javascript:replaceImageSrc(") && inject.contains("cid:photo1@example.com")
                && inject.contains(Base64.encodeToString(image, Base64.NO_WRAP)));
    }

    @Test
    public void signingOutOfMailShowsTheBindScreen() {
        EmailHomeFragment tab = Mails.openMailTab();
        EmailListFragment list = Mails.bind(tab);
        // Sign-out is reached by the visible text of the sign_out string on the list.
        Mails.click(list.getView(), list.getString(R.string.sign_out));
        Apps.waitFor("the bind screen", () -> shown(tab) instanceof BindEmailFragment);
        // A count of zero shows that signing out removed the stored account.
        assertEquals(0, EmailAccountStoreHelper.getCount());
    }
}
