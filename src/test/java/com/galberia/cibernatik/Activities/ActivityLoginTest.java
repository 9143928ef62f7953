/*
 * Robolectric test of the login screen against the local HTTPS backend. An account is first
 * registered over HTTP through TestSupport.register; logIn then types the credentials into a fresh
 * ActivityLogin and clicks login. A wrong password must show the refusal toast and leave no
 * session and no next activity. The right password must finish the screen, store the username and
 * start MainActivity.
 */
package com.galberia.cibernatik.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.galberia.cibernatik.R;
import com.galberia.cibernatik.Util.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    @BeforeClass
    public static void waitForBackend() throws Exception {
        TestSupport.waitForBackend();
    }

    private static ActivityLogin logIn(String username, String password) {
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
        return activity;
    }

    @Test
    public void registeredAccountLogsInAndWrongPasswordIsRefused() throws Exception {
        String username = "login" + System.nanoTime();
        TestSupport.register(username, "rahasia");

        ActivityLogin refused = logIn(username, "salah");
        TestSupport.waitUntil(() -> "Username atau password salah.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(new SessionManager(refused).getUserDetails().get("username"));
        assertNull(shadowOf(refused).getNextStartedActivity());

        ActivityLogin accepted = logIn(username, "rahasia");
        // isFinishing becomes true only on the success path, after createLoginSession, so the
        // session check below needs no wait of its own.
        TestSupport.waitUntil(accepted::isFinishing);
        assertEquals(username, new SessionManager(accepted).getUserDetails().get("username"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(accepted).getNextStartedActivity().getComponent().getClassName());
    }
}
