/*
 * Tests sending mail from the bound account against a mail server on localhost, with each method
 * starting on a reset store. The compose test fills in the fields and adds two files through
 * attach, which answers both the app's chooser and the system picker. It then compares what
 * Mails.received reports for the subject. Another test leaves out the recipient and expects a
 * failure toast with the screen still open. The folder test sets up nested folders over IMAP
 * directly, then checks that the email manager lists only top-level names. The last test drives
 * the older Email.sender builder and waits on its callback.
 */
package ai.ralnerel.yql.android.email;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.bean.email.EmailFolder;
import ai.ralnerel.yql.android.base.store.db.StoreManager;
import ai.ralnerel.yql.android.email.list.EmailListFragment;
import ai.ralnerel.yql.android.email.send.SendEmailActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.ralnerel.ai.android.email.mailService.old.Email;
import com.ralnerel.ai.android.servicemanager.YQLServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;

import static ai.ralnerel.yql.android.email.Mails.LILY;
import static ai.ralnerel.yql.android.email.Mails.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing and sending a mail with attachments, the folder list, the old sender. */
@RunWith(RobolectricTestRunner.class)
public class EmailSendTest {

    @Before
    public void freshInstall() {
        // The app's store stays open across a class's methods: start each from an empty one.
        StoreManager.reset();
    }

    /** Picks a file in the system picker that the file chooser opens, and hands the chosen file back. */
    private static void attach(Activity send, String name, String content) throws Exception {
        // The file goes under the app's external files directory, and its file URI is the result
        // the picker hands back.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.writeString(file.toPath(), content);
        Mails.click(send.getWindow().getDecorView(), send.getString(R.string.email_attachment));
        // The attachment button starts the app's own chooser for a result; that intent is kept so
        // the result can be routed back to it.
        Intent choose = shadowOf(send).getNextStartedActivityForResult().intent;
        Activity chooser = Apps.open(choose);
        // The chooser in turn asks for a file with ACTION_GET_CONTENT, and the test answers that
        // request itself.
        Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The chooser sets its result code and intent only as it finishes, so they are read after
        // this wait.
        Apps.waitFor("the chosen file", chooser::isFinishing);
        // Passing the chooser's result to the compose screen under the original intent completes
        // the two-step hand-off.
        shadowOf(send).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void writeAndSendAMailWithAttachments() throws Exception {
        // The storage permissions are granted up front, so no permission request comes between the
        // taps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Plain SMTP on its own port: the port has to reach the mail session.
        EmailListFragment list = Mails.bindManually(Mails.openMailTab(), 3143, 3025);
        Mails.click(list.getView(), list.getString(R.string.send_email));
        Activity send = Apps.next(list.requireActivity());
        assertTrue(send instanceof SendEmailActivity);

        String subject = "Minutes " + System.nanoTime();
        type(send.getWindow().getDecorView(), R.id.recipients_et, LILY);
        type(send.getWindow().getDecorView(), R.id.subject_et, subject);
        type(send.getWindow().getDecorView(), R.id.content_tv, "<p>Minutes attached.</p>");
        attach(send, "minutes.txt", "We met.");
        attach(send, "actions.csv", "who,what");
        // The names are listed comma-joined after the label and " : ", in the order they were
        // attached.
        assertEquals(send.getString(R.string.email_attachment) + " : minutes.txt,actions.csv",
                ((TextView) send.findViewById(R.id.attachment_tv)).getText().toString());

        Mails.click(send.getWindow().getDecorView(), send.getString(R.string.send));
        // The compose screen finishes only after a send that succeeds; the next test shows it
        // staying open otherwise.
        Apps.waitFor("the mail sent", send::isFinishing);
        // The received form is the body, then each attachment as name:content, with "|" between
        // the parts, in the order attached.
        assertEquals("<p>Minutes attached.</p>|minutes.txt:We met.|actions.csv:who,what", Mails.received(subject));
    }

    @Test
    public void aMailThatIsNotSentKeepsItsScreen() {
        EmailListFragment list = Mails.bindManually(Mails.openMailTab(), 3143, 3025);
        Mails.click(list.getView(), list.getString(R.string.send_email));
        Activity send = Apps.next(list.requireActivity());
        // No recipient: the mail cannot go out.
        type(send.getWindow().getDecorView(), R.id.subject_et, "To nobody");
        // With only a subject typed, the recipients field is left empty.
        Mails.click(send.getWindow().getDecorView(), send.getString(R.string.send));
        // The failure shows only as the request_failed toast.
        Apps.waitFor("the failure", () -> send.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
    }

    @Test
    public void foldersAreTheTopLevelOnes() throws Exception {
        // Connects to the mailbox over IMAP directly, without the app, to prepare folders.
        Store store = Session.getInstance(new Properties()).getStore("imap");
        store.connect("localhost", 3143, LILY, "lily123");
        Folder projects = store.getFolder("Projects");
        // Folders stay on the server across runs, so they are created only when missing.
        if (!projects.exists()) {
            // HOLDS_FOLDERS is needed so that a child folder can be created under this one.
            projects.create(Folder.HOLDS_FOLDERS | Folder.HOLDS_MESSAGES);
            projects.getFolder("2026").create(Folder.HOLDS_MESSAGES);
        }
        store.close();
        Mails.bind(Mails.openMailTab());

        List<String> names = new ArrayList<>();
        for (EmailFolder folder : YQLServiceManager.getInstance().getEmailManager().getFolders()) {
            names.add(folder.getName());
        }
        assertTrue(names.toString(), names.contains("INBOX") && names.contains("Projects"));
        // The child folder must be absent, which shows that only top-level folders are listed.
        assertFalse(names.contains("2026"));
    }

    @Test
    public void oldSenderSendsWithTheBoundAccountAndCallsBack() throws Exception {
        Mails.bind(Mails.openMailTab());
        String subject = "Old sender " + System.nanoTime();
        // A one-element array lets the anonymous callback record a result that the wait below can
        // poll.
        String[] result = new String[1];
        Email.sender().setTo(LILY).setNickname("Lily Gao").setSubject(subject).setText("Sent the old way.")
                .send(new Email.GetSendCallback() {
                    @Override
                    public void onSuccess() {
                        result[0] = "sent";
                    }

                    @Override
                    public void onFailure(String e) {
                        result[0] = "failed: " + e;
                    }
                });
        Apps.waitFor("the callback", () -> result[0] != null);
        assertEquals("sent", result[0]);
        // With no attachments, the received form is the text alone.
        assertEquals("Sent the old way.", Mails.received(subject));
    }
}
