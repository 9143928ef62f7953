/*
 * Shows the detail records of one report. The id comes from the "id_laporan" intent extra and is
 * appended to a GET URL, and the date text comes from the "tanggal" extra. The JSON reply's
 * "result" array is turned into one map per record and bound to list rows through a SimpleAdapter,
 * and an empty-view label is shown when no row results. Back always opens ActivityPelaporan and
 * finishes this screen.
 */
package com.galberia.cibernatik.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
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

public class ActivityDetailLaporan extends Activity {
	private TextView textViewTanggalRincianLaporan;
	private TextView tvEmpty;
	ListView listViewRincianPelaporan;
	JSONArray result;
	ArrayList<HashMap<String, String>> list_rincianPelaporan;
	private SessionManager sessionManager;

	public static final String KEY_ID = "id_laporan";

	/**
	 * Prefix of the GET request; the report id is concatenated directly, so a missing extra yields
	 * the literal text "null" as the id.
	 */
	public static final String URL = "https://backend.example/api/list-detail-record?id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_detail_laporan);
		// The request is started before the views and list are assigned, which works because the
		// response listener runs later on the main thread, after onCreate has returned.
		getRincianLaporan();
		textViewTanggalRincianLaporan = (TextView) findViewById(R.id.tvTanggalRincianLaporan);
		tvEmpty = (TextView)findViewById(R.id.tvEmptyLvRincianLaporan);

		String tanggal = getIntent().getStringExtra("tanggal");
		textViewTanggalRincianLaporan.setText(tanggal);

		// memanggil session manager
		sessionManager = new SessionManager(getApplicationContext());

		listViewRincianPelaporan = (ListView) findViewById(R.id.listviewRincianPelaporan);
		// The list shows the empty-view label whenever the adapter has no rows, including after a
		// failed request, where no adapter is ever set.
		listViewRincianPelaporan.setEmptyView(findViewById(R.id.tvEmptyLvRincianLaporan));
		list_rincianPelaporan = new ArrayList<HashMap<String, String>>();

	}

	private void getRincianLaporan() {
		String id = getIntent().getStringExtra(KEY_ID);

		final ProgressDialog loading = ProgressDialog.show(this,"Sedang Mengumpulkan Data","Mohon tunggu...",false,false);
		// The two-listener StringRequest constructor issues a GET.
		StringRequest stringRequest = new StringRequest(URL + id, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					loading.dismiss();
					// A reply without a "result" array throws JSONException and lands in the catch
					// below, which dismisses the dialog and shows the retry toast.
					result = jsonObject.getJSONArray("result");
					getListInfo(result);
				} catch (JSONException e) {
					e.printStackTrace();
					loading.dismiss();
					Toast.makeText(getApplicationContext(), "Gagal mengambil data, silahkan coba lagi", Toast.LENGTH_LONG).show();
				}

			}

		},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast.makeText(getApplicationContext(), "Gagal mengambil data, silahkan cek koneksi Anda", Toast.LENGTH_LONG).show();
					}
				});

		final RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
		requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
			@Override
			public void onRequestFinished(Request<String> request) {
				requestQueue.stop();
			}
		});

		// for ambil data ke server ga ada cache nya update data terbaru
		stringRequest.setShouldCache(false);
		requestQueue.getCache().clear();


	}

	/**
	 * Each element is parsed in its own try, so one record missing a key is skipped while the
	 * others stay; for example, with three records and the second lacking "kondisi", two rows are
	 * shown.
	 */
	private void getListInfo(JSONArray result){
		for(int i = 0; i<result.length(); i++){
			try {
				// Getting json object
				JSONObject json = result.getJSONObject(i);

				HashMap<String, String> rincian = new HashMap<>();
				// id_laporan is stored in each map but is not among the columns bound below.
				rincian.put("id_laporan", json.getString("id_laporan"));
				rincian.put("tanggal", json.getString("tanggal"));
				rincian.put("jenis", json.getString("jenis"));
				rincian.put("keberadaan", json.getString("keberadaan"));
				rincian.put("letak", json.getString("letak"));
				rincian.put("kondisi", json.getString("kondisi"));

				list_rincianPelaporan.add(rincian);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The key array and the view-id array pair up by position, so "tanggal" fills
		// tvTanggalDetailPelaporan and "kondisi" fills tvKondisiDetailPelaporan; reordering one
		// array without the other mislabels the columns.
		ListAdapter adapter = new SimpleAdapter(
				getApplicationContext(), list_rincianPelaporan, R.layout.list_detail_laporan,
				new String[]{"tanggal", "jenis", "keberadaan", "letak", "kondisi"
				},
				new int[]{R.id.tvTanggalDetailPelaporan, R.id.tvJenisKontainerDetailPelaporan, R.id.tvKeberadaanDetailPelaporan
						, R.id.tvLetakDetailPelaporan, R.id.tvKondisiDetailPelaporan});

		listViewRincianPelaporan.setAdapter(adapter);

	}

	/**
	 * Back explicitly starts ActivityPelaporan and finishes this screen rather than returning to
	 * whatever activity opened it.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(ActivityDetailLaporan.this, ActivityPelaporan.class);
		startActivity(i);
		finish();
	}
}
