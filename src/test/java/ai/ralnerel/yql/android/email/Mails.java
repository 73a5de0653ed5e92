/*
 * Drives the mail screens from inside the app and the mail server from outside it, for the mail
 * tests. openMailTab logs in and returns the resumed EmailHomeFragment, whose child container
 * shown() reads. bind or bindManually fill the bind form and wait until that container holds the
 * inbox list, whose adapter subjects() reads. deliver sends a message into the test mailbox over
 * SMTP on localhost, and received reads one back over IMAP, so a test can check mail in both
 * directions. find, click and tap locate views by their visible text and press them.
 */
package ai.ralnerel.yql.android.email;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.bean.email.EmailMessage;
import ai.ralnerel.yql.android.email.list.EmailListAdapter;
import ai.ralnerel.yql.android.email.list.EmailListFragment;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.search.SubjectTerm;
import javax.mail.util.ByteArrayDataSource;

/**
 * What the mail tests share: lily's side in the app (Mail tab, bind screens, inbox) and the other
 * side at the stand-in's plain SMTP/IMAP (a colleague's mails, what arrived).
 */
final class Mails {
    /**
     * Address of the mailbox under test, used as the login, the SMTP recipient and the IMAP user,
     * so all three have to agree.
     */
    static final String LILY = "lily@example.com";

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Mails() {
    }

    /** Logs lily in and opens the Mail tab. */
    static EmailHomeFragment openMailTab() {
        FragmentActivity home = Apps.login("lily", "lily123");
        // The footer entry is looked up by its label text, not by id; find returns null when no
        // shown TextView under the footer carries that label.
        View mail = find(home.findViewById(R.id.bottom_layout), home.getString(R.string.footer_menu_mail));
        if (mail != null) {
            // The label itself has no click listener, so the walk climbs through parents until one
            // has a listener, which is the tab item as a whole.
            while (!mail.hasOnClickListeners()) {
                mail = (View) mail.getParent();
            }
            mail.performClick();
        } else {
            // Until the enterprise setting reaches the footer: the tab's own fragment, as the pager would show it.
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EmailHomeFragment()).commitNow();
        }
        // One-slot array because the lambda can only capture effectively final locals but has to
        // hand the fragment back out.
        EmailHomeFragment[] tab = new EmailHomeFragment[1];
        // Each check rescans the fragments and keeps the last resumed EmailHomeFragment, and it
        // passes only once that fragment's container also holds a child, so callers can use
        // shown() right away.
        Apps.waitFor("the Mail tab", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof EmailHomeFragment && f.isResumed()) {
                    tab[0] = (EmailHomeFragment) f;
                }
            }
            return tab[0] != null && shown(tab[0]) != null;
        });
        return tab[0];
    }

    /** The bind screen or the inbox, whichever the tab shows. */
    static Fragment shown(EmailHomeFragment tab) {
        // Null until the tab has put a child fragment into its container.
        return tab.getChildFragmentManager().findFragmentById(R.id.email_home_container);
    }

    /**
     * Sets the text directly, without key events; a TextWatcher on the field is still called, as
     * setText always does.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Binds lily's mailbox with the automatic settings and waits for the first page of the inbox. */
    static EmailListFragment bind(EmailHomeFragment tab) {
        type(tab.getView(), R.id.email_account_et, LILY);
        type(tab.getView(), R.id.email_password_et, "lily123");
        tab.getView().findViewById(R.id.bind_button).performClick();
        // The tab swaps the bind screen for EmailListFragment in its container once binding
        // succeeds, so waiting for that type is how success is detected.
        Apps.waitFor("the inbox", () -> shown(tab) instanceof EmailListFragment);
        EmailListFragment list = (EmailListFragment) shown(tab);
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipeLayout);
        // The swipe spinner serves as the list's loading flag; once it stops, the first page is
        // taken to be in the adapter.
        Apps.waitFor("the first page", () -> !swipe.isRefreshing());
        return list;
    }

    /** Binds lily's mailbox through the manual settings screen: plain IMAP and SMTP (SSL off) on the stand-in, on these ports. */
    static EmailListFragment bindManually(EmailHomeFragment tab, int imapPort, int smtpPort) {
        type(tab.getView(), R.id.email_account_et, LILY);
        type(tab.getView(), R.id.email_password_et, "lily123");
        // Manual settings open a separate activity, which Apps.next returns, so the form fields
        // are looked up in its decor view rather than in the tab.
        tab.getView().findViewById(R.id.manual_setting).performClick();
        Activity manual = Apps.next(tab.requireActivity());
        View form = manual.getWindow().getDecorView();
        type(form, R.id.email_rec_server_et, "localhost");
        type(form, R.id.email_rec_server_port_et, String.valueOf(imapPort));
        type(form, R.id.email_send_server_et, "127.0.0.1");
        type(form, R.id.email_send_server_port_et, String.valueOf(smtpPort));
        // The save button is found by its label, so click throws with the screen's texts if that
        // label is not shown.
        click(form, manual.getString(R.string.save_to_local));
        // Both conditions are needed: the settings activity must be finishing and the tab must
        // show the inbox.
        Apps.waitFor("the inbox", () -> manual.isFinishing() && shown(tab) instanceof EmailListFragment);
        return (EmailListFragment) shown(tab);
    }

    static RecyclerView rows(Fragment list) {
        return list.getView().findViewById(R.id.emali_rv);
    }

    static List<String> subjects(Fragment list) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data rather than the bound rows, so items scrolled out of view are
        // included, in adapter order.
        for (EmailMessage m : ((EmailListAdapter) rows(list).getAdapter()).getData()) {
            out.add(m.getSubject());
        }
        return out;
    }

    /** The shown view under a root whose text is the given one. */
    static View find(View root, String text) {
        // Depth-first over children in index order, and the first match wins. contentEquals
        // compares against any CharSequence, and isShown rules out a view that is hidden itself or
        // under a hidden parent.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        // For a leaf that is not a ViewGroup the loop condition fails at once and the method
        // returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            // The message lists the texts under the root, so a failed lookup shows what was on
            // screen.
            throw new AssertionError("no \"" + text + "\" in " + StartApp.texts(root));
        }
        v.performClick();
    }

    /** A finger's tap on the middle of a view. */
    static void tap(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        // Screen-absolute centre: a view at (100, 400) sized 200x80 is tapped at (200, 440).
        float x = xy[0] + view.getWidth() / 2f;
        float y = xy[1] + view.getHeight() / 2f;
        // The view's context is cast to Activity, so it must be the activity itself; dispatching
        // through the activity routes the events like a real touch.
        Activity activity = (Activity) view.getContext();
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event keeps the same down time with an event time 50 ms later, well short of a
        // long press, so the pair reads as a tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A colleague's HTML mail to lily; with cid, the image goes inline under that Content-ID. */
    static void deliver(String subject, String html, String cid, byte[] image) throws Exception {
        // The session points at the SMTP server on localhost port 3025, with no authentication
        // properties set.
        Properties p = new Properties();
        p.put("mail.smtp.host", "localhost");
        p.put("mail.smtp.port", "3025");
        MimeMessage m = new MimeMessage(Session.getInstance(p));
        m.setFrom(new InternetAddress("judy@example.com", "Judy Xu"));
        m.setRecipients(Message.RecipientType.TO, LILY);
        m.setSubject(subject);
        m.setSentDate(new Date());
        // Without cid the message is a single text/html body. With cid it becomes
        // multipart/related, with the HTML first and then the PNG, which the HTML can reference as
        // cid:value.
        if (cid == null) {
            m.setText(html, "utf-8", "html");
        } else {
            MimeBodyPart body = new MimeBodyPart();
            body.setText(html, "utf-8", "html");
            MimeBodyPart img = new MimeBodyPart();
            img.setDataHandler(new DataHandler(new ByteArrayDataSource(image, "image/png")));
            // MIME carries the Content-ID header in angle brackets, while the HTML refers to the
            // bare value.
            img.setContentID("<" + cid + ">");
            img.setDisposition(Part.INLINE);
            m.setContent(new MimeMultipart("related", body, img));
        }
        Transport.send(m);
    }

    /** The mail lily received with this subject, read over plain IMAP: its text, then "|file name:content" a file. */
    static String received(String subject) throws Exception {
        // Uses a fresh session on each call and opens the IMAP store on localhost port 3143 with
        // the mailbox credentials. The finally block closes the store on every path, including the
        // null return.
        Store store = Session.getInstance(new Properties()).getStore("imap");
        store.connect("localhost", 3143, LILY, "lily123");
        try {
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            // Matches on the subject term; when several messages match, only the first is read.
            Message[] found = inbox.search(new SubjectTerm(subject));
            if (found.length == 0) {
                return null;
            }
            if (!(found[0].getContent() instanceof Multipart)) {
                // A non-multipart body is returned through toString of its content, which for a
                // text part is the text itself.
                return found[0].getContent().toString();
            }
            StringBuilder out = new StringBuilder();
            Multipart parts = (Multipart) found[0].getContent();
            // Parts are appended in order, and a part with a file name is preceded by a marker. A
            // text body "hello" plus an attachment a.txt holding "x" gives "hello|a.txt:x".
            // decodeText undoes MIME encoded-word file names.
            for (int i = 0; i < parts.getCount(); i++) {
                Part part = parts.getBodyPart(i);
                if (part.getFileName() != null) {
                    out.append('|').append(MimeUtility.decodeText(part.getFileName())).append(':');
                }
                out.append(new String(part.getInputStream().readAllBytes(), "utf-8"));
            }
            return out.toString();
        } finally {
            store.close();
        }
    }
}
