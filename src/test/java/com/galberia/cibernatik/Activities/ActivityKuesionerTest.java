/*
 * Robolectric tests of the 15-question questionnaire, reached through MainActivity's button as in
 * the app. answer sets a position on each spinner in order, idling the main looper so that each
 * selection's listener runs, then clicks submit. The first test logs in a unique user, confirms,
 * waits for the custom success dialog and reads target/backend.log to check every answer the
 * backend received. The second test checks that a disabled follow-up question is skipped, while an
 * enabled unanswered one blocks the send with a toast.
 */
package com.galberia.cibernatik.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.galberia.cibernatik.R;
import com.galberia.cibernatik.Util.SessionManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityKuesionerTest {

    @BeforeClass
    public static void waitForBackend() throws Exception {
        TestSupport.waitForBackend();
    }

    /**
     * The ids are in question order, so the n-th argument of answer goes to question n. Passing
     * fewer than 15 positions leaves the rest untouched; passing more throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] SPINNERS = {R.id.spinnerJawaban1, R.id.spinnerJawaban2, R.id.spinnerJawaban3,
            R.id.spinnerJawaban4, R.id.spinnerJawaban5, R.id.spinnerJawaban6, R.id.spinnerJawaban7,
            R.id.spinnerJawaban8, R.id.spinnerJawaban9, R.id.spinnerJawaban10, R.id.spinnerJawaban11,
            R.id.spinnerJawaban12, R.id.spinnerJawaban13, R.id.spinnerJawaban14, R.id.spinnerJawaban15};

    /** Opens the questionnaire from MainActivity, as the user reaches it, and answers it: 0 leaves one unanswered. */
    private static ActivityKuesioner answer(int... positions) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonKuesioner).performClick();
        // Reuses the intent that MainActivity started, so the questionnaire runs with exactly the
        // intent the app builds.
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityKuesioner activity = Robolectric.buildActivity(ActivityKuesioner.class, next).setup().get();
        for (int i = 0; i < positions.length; i++) {
            ((Spinner) activity.findViewById(SPINNERS[i])).setSelection(positions[i]);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.buttonSubmitKuisioner).performClick();
        return activity;
    }

    @Test
    public void sentAnswersReachTheBackendAndSuccessLeadsToMain() throws Exception {
        String username = "kuesioner" + System.nanoTime();
        // Logs in directly through SessionManager instead of the login screen. The questionnaire
        // sends this username as "id", which is how the log line is found below.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(username);

        ActivityKuesioner activity = answer(1, 2, 1, 1, 2, 2, 2, 1, 1, 2, 1, 2, 1, 2, 1);
        // Accepts the confirmation that submit showed; the request goes out only after this click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success dialog is the androidx AlertDialog with a custom view, so it is matched by
        // class and its title is read from R.id.textTitle.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("Berhasil", ((TextView) success.findViewById(R.id.textTitle)).getText().toString());
        // The backend logs each request's parameters as a sorted map without the password, e.g.
        // "{id=<name>, q1=1, q10=2, …}". The comma after the name stops "kuesioner12" from
        // matching a line for "kuesioner123".
        String sent = Files.readAllLines(Path.of("target/backend.log")).stream()
                .filter(line -> line.contains("id=" + username + ",")).findFirst().orElse("");
        // Keys sort as strings, not numbers: q1, then q10 to q15, then q2 to q9. That is why
        // answer 10 (2) follows answer 1 (1) in the expected text.
        assertTrue(sent, sent.contains("q1=1, q10=2, q11=1, q12=2, q13=1, q14=2, q15=1, q2=2, q3=1, q4=1,"
                + " q5=2, q6=2, q7=2, q8=1, q9=1}"));

        // The success dialog's own button leads back to MainActivity, which is read as the
        // questionnaire's next started activity.
        success.findViewById(R.id.buttonAction).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disabledFollowUpIsSkippedAndEnabledUnansweredOneStopsTheSend() {
        // 1 "Tidak" leaves 2 disabled and unanswered; 3 "Ya" enables 4, left unanswered.
        ActivityKuesioner activity = answer(2, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);

        assertFalse(activity.findViewById(R.id.spinnerJawaban2).isEnabled());
        assertTrue(activity.findViewById(R.id.spinnerJawaban4).isEnabled());
        // Question 4 is the only enabled question left unanswered, so its toast is expected; the
        // null dialog shows that submit stopped before asking for confirmation, so nothing was
        // sent.
        assertEquals("Silahkan pilih jawaban 4", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
