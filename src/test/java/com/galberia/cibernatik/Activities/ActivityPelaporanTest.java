/*
 * Robolectric tests of the report list and its detail screen, fed by the reports the local backend
 * reads from its CSV file. shown waits for an adapter, then reads one key from each row map. The
 * first test logs in as "warga", checks the dates in file order and follows a tap into
 * ActivityDetailLaporan. The second test opens details directly by id, to cover an entry with a
 * missing column and a report with no entries.
 */
package com.galberia.cibernatik.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galberia.cibernatik.R;
import com.galberia.cibernatik.Util.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads the reports of stubs/backend/laporan.csv, as the backend stand-in serves them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPelaporanTest {

    @BeforeClass
    public static void waitForBackend() throws Exception {
        TestSupport.waitForBackend();
    }

    private static List<String> shown(ListView list, String key) throws Exception {
        // The list adapter is set only after the reply is parsed, so a non-null adapter means its
        // rows are final. The cast below assumes each row is a map, as in ActivityPelaporan's
        // SimpleAdapter.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            values.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(key).toString());
        }
        return values;
    }

    private static ActivityDetailLaporan detail(String id) {
        // The intent is built by hand instead of through a tap; only the entries are checked on
        // this path, so the date extra is never asserted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailLaporan.class)
                .putExtra("id_laporan", id).putExtra("tanggal", "-");
        return Robolectric.buildActivity(ActivityDetailLaporan.class, intent).setup().get();
    }

    @Test
    public void listShowsTheUsersReportsAndATapOpensItsEntries() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("warga");
        ActivityPelaporan activity = Robolectric.buildActivity(ActivityPelaporan.class).setup().get();
        ListView list = activity.findViewById(R.id.listviewPelaporan);
        assertEquals(List.of("02-11-2026", "16-11-2026", "01-12-2026"), shown(list, "tanggal"));

        // Row 0 is the first report in file order; its date travels through the intent into the
        // detail screen's date view.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        ActivityDetailLaporan detail = Robolectric.buildActivity(ActivityDetailLaporan.class, next).setup().get();
        assertEquals("02-11-2026", ((TextView) detail.findViewById(R.id.tvTanggalRincianLaporan)).getText().toString());
        assertEquals(List.of("Ember", "Bak mandi"), shown(detail.findViewById(R.id.listviewRincianPelaporan), "jenis"));
    }

    @Test
    public void detailSkipsAnEntryMissingAKeyAndShowsEmptyViewWithoutEntries() throws Exception {
        // Report 2's "Pot bunga" entry has no kondisi; report 3 has no entries.
        assertEquals(List.of("Ban bekas", "Drum"), shown(detail("2").findViewById(R.id.listviewRincianPelaporan), "jenis"));

        // An empty result must still set an adapter, which shown waits for, and it must leave the
        // empty view visible.
        ActivityDetailLaporan empty = detail("3");
        assertTrue(shown(empty.findViewById(R.id.listviewRincianPelaporan), "jenis").isEmpty());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvEmptyLvRincianLaporan).getVisibility());
    }
}
