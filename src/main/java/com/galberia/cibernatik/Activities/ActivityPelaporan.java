/*
 * Lists the logged-in user's reports. onCreate sets up the list and its tap handler, then
 * getLaporan requests the list for the username that SessionManager holds and fills list_pelaporan
 * from the JSON "result" array. The adapter is set only after the reply is parsed. Until then, and
 * whenever the result is empty, the tvEmptyLvPelaporan view shows. A tapped row passes its id and
 * date to ActivityDetailLaporan and finishes this screen; Back starts MainActivity anew.
 */
package com.galberia.cibernatik.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galberia.cibernatik.R;
import com.galberia.cibernatik.Util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's reports, a row each showing its date. A row opens ActivityDetailLaporan with
 * its "id_laporan" and "tanggal".
 */
public class ActivityPelaporan extends Activity {
    private ListView listViewPelaporan;
    /**
     * Each row is a map with "id_laporan" and "tanggal". The adapter shows only "tanggal", while
     * the tap handler reads both keys by position, so the row order and the list order must stay
     * the same.
     */
    private ArrayList<HashMap<String, String>> list_pelaporan;

    /**
     * The username is appended directly after "id=".
     */
    public static final String URL = "https://backend.example/api/list-record?id=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pelaporan);

        listViewPelaporan = (ListView) findViewById(R.id.listviewPelaporan);
        // The empty view shows whenever the adapter is null or has no rows. That covers the wait
        // for the reply, a failed request and a user with no reports.
        listViewPelaporan.setEmptyView(findViewById(R.id.tvEmptyLvPelaporan));
        list_pelaporan = new ArrayList<HashMap<String, String>>();

        listViewPelaporan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index list_pelaporan directly because the SimpleAdapter is built
                // over this same list, with no header rows.
                HashMap<String, String> laporan = list_pelaporan.get(position);
                Intent i = new Intent(ActivityPelaporan.this, ActivityDetailLaporan.class);
                // ActivityPelaporanTest opens the detail screen with the literal extras
                // "id_laporan" and "tanggal", so renaming these keys means changing the test too.
                i.putExtra(ActivityDetailLaporan.KEY_ID, laporan.get("id_laporan"));
                i.putExtra("tanggal", laporan.get("tanggal"));
                startActivity(i);
                // The detail's Back starts this list anew.
                finish();
            }
        });

        getLaporan();
    }

    private void getLaporan() {
        // If no session was stored, the username is null and string concatenation produces a URL
        // ending in "id=null".
        String username = new SessionManager(getApplicationContext()).getUserDetails().get("username");

        // The dialog is not cancelable, so the list cannot be used until the reply or error
        // listener dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Sedang Mengumpulkan Data", "Mohon tunggu...", false, false);
        StringRequest stringRequest = new StringRequest(URL + username, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                // A JSON error stops the loop where it occurs, but rows added before it stay and
                // the adapter is still set. For example, if the third object lacks "tanggal", two
                // rows show and no error message appears.
                try {
                    JSONArray result = new JSONObject(response).getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject json = result.getJSONObject(i);
                        HashMap<String, String> laporan = new HashMap<>();
                        laporan.put("id_laporan", json.getString("id_laporan"));
                        laporan.put("tanggal", json.getString("tanggal"));
                        list_pelaporan.add(laporan);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listViewPelaporan.setAdapter(new SimpleAdapter(
                        getApplicationContext(), list_pelaporan, R.layout.list_pelaporan,
                        new String[]{"tanggal"}, new int[]{R.id.tvTanggalPelaporan}));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Gagal mengambil data, silahkan cek koneksi Anda", Toast.LENGTH_LONG).show();
            }
        });

        // Caching is off, so reopening the screen after a new report fetches the list again rather
        // than reusing an earlier reply.
        stringRequest.setShouldCache(false);
        // As in ActivityLogin, each request gets its own queue, which the finished listener stops
        // after that single request.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                requestQueue.stop();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // MainActivity finished itself when it opened this screen, so the back stack has nothing
        // to return to and Back must start MainActivity explicitly.
        Intent i = new Intent(ActivityPelaporan.this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
