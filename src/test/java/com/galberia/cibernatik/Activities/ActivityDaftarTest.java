/*
 * Robolectric tests of the registration screen against the local HTTPS backend. fill sets every
 * text field and spinner of a fresh ActivityDaftar, and submitAndConfirm clicks Daftar and accepts
 * the "Konfirmasi" dialog. One test registers a new username, follows the success dialog to
 * ActivityLogin, then submits the same name again and waits for the taken-username toast. The
 * other test blanks the address and checks that the form stops before any dialog appears.
 */
package com.galberia.cibernatik.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.galberia.cibernatik.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityDaftarTest {

    /**
     * Runs once before the class so that no request is sent before the backend listens; otherwise
     * the first test would reach Volley's error listener instead of a reply.
     */
    @BeforeClass
    public static void waitForBackend() throws Exception {
        TestSupport.waitForBackend();
    }

    private ActivityDaftar fill(String username) {
        ActivityDaftar activity = Robolectric.buildActivity(ActivityDaftar.class).setup().get();
        text(activity, R.id.editTextNamaDaftar, "Siti");
        text(activity, R.id.editTextUmurDaftar, "34");
        text(activity, R.id.editTextAlamatDaftar, "Jl. Merdeka 5");
        text(activity, R.id.editTextRTDaftar, "01");
        text(activity, R.id.editTextRWDaftar, "02");
        text(activity, R.id.editTextJmlAnggotaDaftar, "4");
        text(activity, R.id.editTextLuasDaftar, "36");
        text(activity, R.id.editTextUsername, username);
        text(activity, R.id.editTextPassword, "rahasia");
        text(activity, R.id.editTextKonfirmasiPassword, "rahasia");
        // Kecamatan is chosen before kelurahan because its selection supplies the kelurahan list
        // (see the "Kampung Baru" check). Choosing kelurahan first would pick from the old list.
        select(activity, R.id.spinnerGender, 2);
        select(activity, R.id.spinnerKecamatanDaftar, 2);
        select(activity, R.id.spinnerKelurahanDaftar, 1);
        select(activity, R.id.spinnerPendidikanDaftar, 3);
        select(activity, R.id.spinnerPekerjaanDaftar, 1);
        return activity;
    }

    private static void text(ActivityDaftar activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void select(ActivityDaftar activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Spinner selection listeners are posted to the main looper, so idling here runs them
        // before the next field is set. For example, the kecamatan listener refills the kelurahan
        // spinner before position 1 is picked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submitAndConfirm(ActivityDaftar activity) {
        activity.findViewById(R.id.buttonDaftar).performClick();
        // The title check makes sure the positive click goes to the confirmation dialog and not to
        // some other dialog shown earlier.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Konfirmasi", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void registersOnceThenRejectsTheSameUsername() throws Exception {
        // nanoTime makes the name new to the backend, whose accounts live in memory as long as its
        // process runs, so the first registration succeeds even when the suite is run again.
        String username = "daftar" + System.nanoTime();
        ActivityDaftar activity = fill(username);
        // Kec. Tanjungpinang Barat brings its own kelurahan list.
        assertEquals("Kampung Baru",
                ((Spinner) activity.findViewById(R.id.spinnerKelurahanDaftar)).getSelectedItem());

        submitAndConfirm(activity);
        // Polls until the latest dialog is titled "Berhasil"; its positive button has to be
        // clicked before ActivityLogin is started.
        TestSupport.waitUntil(() -> "Berhasil".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity with the same username. The backend answers "gagal1" for a known name,
        // which the screen shows as this toast.
        ActivityDaftar again = fill(username);
        submitAndConfirm(again);
        TestSupport.waitUntil(() -> "Username yang Anda masukan sudah digunakan.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyRequiredFieldShowsItsToastAndSendsNothing() {
        ActivityDaftar activity = fill("kosong" + System.nanoTime());
        // The address is blank but not empty, so the expected toast appears only if the screen
        // trims the address before checking it.
        text(activity, R.id.editTextAlamatDaftar, "   ");
        // Clears any earlier dialog, so the assertNull below proves that this click showed none.
        ShadowAlertDialog.reset();

        activity.findViewById(R.id.buttonDaftar).performClick();

        assertEquals("Silahkan isikan alamat Anda", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }
}
