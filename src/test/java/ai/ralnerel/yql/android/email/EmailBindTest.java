/*
 * Tests binding a mail account from the Mail tab through the Mails helpers, with each method
 * starting on a reset store. The tab first shows BindEmailFragment. A successful bind swaps in
 * EmailListFragment and keeps the account, so re-attaching the tab lands on the inbox again. A
 * wrong password leaves the bind screen up and stores no account. The manual path reads back the
 * stored Config and checks its account, hosts, ports and SSL flags.
 */
package ai.ralnerel.yql.android.email;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.store.db.StoreManager;
import ai.ralnerel.yql.android.email.list.EmailListFragment;
import ai.ralnerel.yql.android.email.login.BindEmailFragment;

import com.ralnerel.ai.android.email.Config;
import com.ralnerel.ai.android.email.db.EmailAccountStoreHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static ai.ralnerel.yql.android.email.Mails.LILY;
import static ai.ralnerel.yql.android.email.Mails.shown;
import static ai.ralnerel.yql.android.email.Mails.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Mail tab, binding with the automatic settings, the FAQ, binding with manual settings. */
@RunWith(RobolectricTestRunner.class)
public class EmailBindTest {

    @Before
    public void freshInstall() {
        // The app's store stays open across a class's methods: start each from an empty one.
        StoreManager.reset();
    }

    @Test
    public void mailTabBindsAutomaticallyThenOpensOnTheInbox() throws Exception {
        // The nanoTime suffix tells this mail apart from others in the same mailbox, so the first
        // row can be matched exactly.
        String subject = "Welcome " + System.nanoTime();
        Mails.deliver(subject, "<p>Hello Lily</p>", null, null);
        EmailHomeFragment tab = Mails.openMailTab();
        assertTrue(shown(tab) instanceof BindEmailFragment);

        EmailListFragment list = Mails.bind(tab);
        // The newly delivered mail must be the first row, the newest.
        assertEquals(subject, Mails.subjects(list).get(0));

        // Bound: the tab opens on the inbox from now on.
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        // Detaching and re-attaching with commitNow rebuilds the tab's view synchronously, so the
        // tab has to pick its child screen again from the stored account.
        tab.getParentFragmentManager().beginTransaction().attach(tab).commitNow();
        Apps.waitFor("the inbox again", () -> shown(tab) instanceof EmailListFragment);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnTheBindScreen() {
        EmailHomeFragment tab = Mails.openMailTab();
        type(tab.getView(), R.id.email_account_et, LILY);
        type(tab.getView(), R.id.email_password_et, "not-lily");
        tab.getView().findViewById(R.id.bind_button).performClick();
        String error = tab.getString(R.string.bind_email_error);
        // The error shows only as a toast, so the wait compares the latest toast with the
        // bind_email_error string.
        Apps.waitFor("the error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(tab) instanceof BindEmailFragment);
        // A count of zero shows that the failed bind left no account behind.
        assertEquals(0, EmailAccountStoreHelper.getCount());
    }

    @Test
    public void faqSaysNotSupported() {
        EmailHomeFragment tab = Mails.openMailTab();
        tab.getView().findViewById(R.id.faq_tv).performClick();
        String notSupported = tab.getString(R.string.not_support_func);
        Apps.waitFor("the toast", () -> notSupported.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void manualSettingsBindWithTheTypedServers() {
        // The two ports come back below as the stored IMAP and SMTP ports.
        Mails.bindManually(Mails.openMailTab(), 3143, 3025);
        Config config = EmailAccountStoreHelper.getConfig();
        assertEquals(LILY, config.getAccount());
        assertEquals("localhost", config.getImapHost());
        assertEquals("127.0.0.1", config.getSmtpHost());
        assertEquals(3143, config.getImapPort());
        assertEquals(3025, config.getSmtpPort());
        // Both flags have to be false, so one assertion on their OR covers the pair.
        assertFalse(config.isImapSSL() || config.isSmtpSSL());
    }
}
