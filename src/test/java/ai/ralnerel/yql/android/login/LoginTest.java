package ai.ralnerel.yql.android.login;

import ai.ralnerel.yql.Apps;
import ai.ralnerel.yql.R;
import ai.ralnerel.yql.StartApp;
import ai.ralnerel.yql.android.base.db.UserCache;
import ai.ralnerel.yql.android.home.HomeActivity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void appStartsToTheLoginScreen() {
        Activity top = StartApp.launch();
        assertTrue(top instanceof LoginActivity);
        assertTrue(StartApp.texts(top.getWindow().getDecorView()).contains(top.getString(R.string.app_name)));
    }

    @Test
    public void logInWithAccountAndPassword() {
        Activity home = Apps.login("alice", "alice123");
        assertTrue(home instanceof HomeActivity);
        assertEquals("alice", UserCache.getUser().getUserName());
    }
}
