/*
 * Builds a registration form whose kecamatan choice decides which kelurahan list the second
 * spinner shows. Pressing the register button checks that the two password fields match and then
 * walks the required fields in order, showing a toast for the first empty one. When both checks
 * pass, a confirmation dialog leads to kirimData, which POSTs the trimmed texts and spinner
 * positions as form parameters. The server reply "gagal1" means the username is taken. Any other
 * reply counts as success and returns the user to ActivityLogin, as does confirming the
 * back-button dialog.
 */
package com.galberia.cibernatik.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galberia.cibernatik.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own register button through onClick, so any other view that gets this listener is
 * ignored by the identity check there.
 */
public class ActivityDaftar extends Activity implements View.OnClickListener {
private EditText editTextNama;
private EditText editTextUmur;
private EditText editTextAlamat;
private EditText editTextRT;
private EditText editTextRW;
private EditText editTextKeluarga;
private EditText editTextLuas;
private EditText editTextUsername;
private EditText editTextPassword;
private EditText editTextKonfirmasiPassword;
private Spinner spinnerGender;
private Spinner spinnerKecamatan;
private Spinner spinnerKelurahan;
private Spinner spinnerPendidikan;
private Spinner spinnerPekerjaan;
private Button buttonRegister;
private TextView tvJudul;
private TextView tvNama;
private TextView tvUmur;
private TextView tvJenisKelamin;
private TextView tvAlamat;
private TextView tvPendidikan;
private TextView tvPenghasilan;
private TextView tvUsername;
private TextView tvPassword;
private TextView tvKonfirmasiPassword;
private Animation frombottom;
private Animation fromtop;
private LinearLayout linearLayoutAnak1;
private LinearLayout linearLayoutAnak2;
private LinearLayout linearLayoutAnak3;
private LinearLayout linearLayoutAnak4;
private LinearLayout linearLayoutAnak5;
/**
 * Keys of the POST parameters built in getParams; the server reads the form fields under these
 * exact names.
 */
private String KEY_NAMA = "nama";
private String KEY_UMUR = "umur";
private String KEY_GENDER = "gender";
private String KEY_KECAMATAN = "kecamatan";
private String KEY_KELURAHAN = "kelurahan";
private String KEY_ALAMAT = "alamat";
private String KEY_RT = "rt";
private String KEY_RW = "rw";
private String KEY_KELUARGA = "keluarga";
private String KEY_LUAS = "luas";
private String KEY_PENDIDIKAN = "pendidikan";
private String KEY_PEKERJAAN = "pekerjaan";
private String KEY_USERNAME = "username";
private String KEY_PASSWORD = "password";
/**
 * Endpoint that receives the registration POST in kirimData.
 */
private String KEY_API = "https://backend.example/api/register";

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The no-title feature has to be requested before setContentView adds content, otherwise the
	// framework throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.activity_daftar);

	frombottom = AnimationUtils.loadAnimation(this, R.anim.frombottom);
	fromtop = AnimationUtils.loadAnimation(this, R.anim.fromtop);

	// These lookups only work after setContentView has inflated the layout; before it they would
	// return null.
	buttonRegister = (Button) findViewById(R.id.buttonDaftar);
	editTextNama = (EditText) findViewById(R.id.editTextNamaDaftar);
	editTextUmur = (EditText) findViewById(R.id.editTextUmurDaftar);
	editTextAlamat = (EditText) findViewById(R.id.editTextAlamatDaftar);
	editTextRT = (EditText) findViewById(R.id.editTextRTDaftar);
	editTextRW = (EditText) findViewById(R.id.editTextRWDaftar);
	editTextKeluarga = (EditText) findViewById(R.id.editTextJmlAnggotaDaftar);
	editTextLuas = (EditText) findViewById(R.id.editTextLuasDaftar);
	editTextUsername = (EditText) findViewById(R.id.editTextUsername);
	editTextPassword = (EditText) findViewById(R.id.editTextPassword);
	editTextKonfirmasiPassword = (EditText) findViewById(R.id.editTextKonfirmasiPassword);
	spinnerGender = (Spinner) findViewById(R.id.spinnerGender);
	spinnerPendidikan = (Spinner) findViewById(R.id.spinnerPendidikanDaftar);
	spinnerPekerjaan = (Spinner) findViewById(R.id.spinnerPekerjaanDaftar);
	spinnerKecamatan = (Spinner) findViewById(R.id.spinnerKecamatanDaftar);
	spinnerKelurahan = (Spinner) findViewById(R.id.spinnerKelurahanDaftar);

	buttonRegister.setOnClickListener(this);

	// The five adapters are built once here and swapped into the kelurahan spinner by the listener
	// below, so a new kecamatan choice replaces the whole kelurahan list rather than editing it.
	final ArrayAdapter<String> pilih = new ArrayAdapter<String>(this,
		R.layout.spinner_item, getResources().getStringArray(
			R.array.pilih_array));
	final ArrayAdapter<String> kelurahan1 = new ArrayAdapter<String>(
		this, R.layout.spinner_item, getResources().getStringArray(
			R.array.kelurahan1_array));
	final ArrayAdapter<String> kelurahan2 = new ArrayAdapter<String>(
		this, R.layout.spinner_item, getResources().getStringArray(
			R.array.kelurahan2_array));
	final ArrayAdapter<String> kelurahan3 = new ArrayAdapter<String>(
		this, R.layout.spinner_item, getResources().getStringArray(
			R.array.kelurahan3_array));
	final ArrayAdapter<String> kelurahan4 = new ArrayAdapter<String>(this,
		R.layout.spinner_item, getResources().getStringArray(
			R.array.kelurahan4_array));

	// A Spinner also reports its initial selection, so the kelurahan spinner gets an adapter
	// before the user touches the kecamatan one.
	spinnerKecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> adapterView,
			View view, int position, long l) {
			String item = adapterView.getSelectedItem().toString();

			// The placeholder check compares the untrimmed text, while the branches below trim
			// first; the placeholder disables kelurahan and shows the pilih list, so the
			// validation in onClick sees its "Pilih" entry.
			if (item.equals("Pilih")) {
				spinnerKelurahan.setEnabled(false);
				pilih.setDropDownViewResource(R.layout.spinner_item);
				spinnerKelurahan.setAdapter(pilih);
			} else if (spinnerKecamatan.getSelectedItem().toString()
				.trim().equals("Kec. Tanjungpinang Kota")) {
				// Note the mapping is not in numeric order: the "Kota" entry loads kelurahan4,
				// "Barat" kelurahan1, "Timur" kelurahan2.
				spinnerKelurahan.setEnabled(true);
				kelurahan4.setDropDownViewResource(R.layout.spinner_item);
				spinnerKelurahan.setAdapter(kelurahan4);
			} else if (spinnerKecamatan.getSelectedItem().toString()
				.trim().equals("Kec. Tanjungpinang Barat")) {
				spinnerKelurahan.setEnabled(true);
				kelurahan1.setDropDownViewResource(R.layout.spinner_item);
				spinnerKelurahan.setAdapter(kelurahan1);
			} else if (spinnerKecamatan.getSelectedItem().toString()
				.trim().equals("Kec. Tanjungpinang Timur")) {
				spinnerKelurahan.setEnabled(true);
				kelurahan2.setDropDownViewResource(R.layout.spinner_item);
				spinnerKelurahan.setAdapter(kelurahan2);
			} else {
				// Any kecamatan label that matches none of the three names above falls back to the
				// kelurahan3 list.
				spinnerKelurahan.setEnabled(true);
				kelurahan3.setDropDownViewResource(R.layout.spinner_item);
				spinnerKelurahan.setAdapter(kelurahan3);
			}

		}

		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	});
}

/**
 * Snapshots every field into final locals at call time, so getParams, which Volley calls later
 * when it builds the body, sends what was on screen when the user confirmed.
 */
private void kirimData() {

	final String namaValue = editTextNama.getText().toString().trim();
	final String umurValue = editTextUmur.getText().toString().trim();
	final String kecamatanValue = spinnerKecamatan.getSelectedItem().toString().trim();
	final String kelurahanValue = spinnerKelurahan.getSelectedItem().toString().trim();
	final String alamatValue = editTextAlamat.getText().toString().trim();
	final String rtValue = editTextRT.getText().toString().trim();
	final String rwValue = editTextRW.getText().toString().trim();
	final String keluarga = editTextKeluarga.getText().toString().trim();
	final String luas = editTextLuas.getText().toString().trim();
	// Education, occupation and gender are sent as zero-based spinner positions, not labels; for
	// example the third entry of spinnerGender is sent as "2".
	final int pendidikan = spinnerPendidikan.getSelectedItemPosition();
	final int pekerjaan = spinnerPekerjaan.getSelectedItemPosition();
	final int gender = spinnerGender.getSelectedItemPosition();
	final String username = editTextUsername.getText().toString().trim();
	final String password = editTextPassword.getText().toString().trim();
	// The last argument makes the dialog non-cancelable, so the user cannot dismiss it; both the
	// success and the error listener must call dismiss or it stays up.
	final ProgressDialog loading = ProgressDialog.show(this,
		"Sedang mengirim data...", "Silahkan tunggu...", false, false);

	StringRequest stringRequest = new StringRequest(Request.Method.POST,
		KEY_API,
		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Only "gagal1", in any letter case, is read as a duplicate username; every other
				// body, an empty one included, falls through to the success dialog.
				if (response.equalsIgnoreCase("gagal1")) {
					loading.dismiss();
					Toast.makeText(
						ActivityDaftar.this,
						"Username yang Anda masukan sudah digunakan.",
						Toast.LENGTH_LONG).show();
				} else {
					loading.dismiss();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ActivityDaftar.this);
					alertDialogBuilder.setTitle("Berhasil");
					alertDialogBuilder
						.setMessage("Terima kasih telah berpartisipasi.");

					alertDialogBuilder.setPositiveButton(
						"Ya",
						new DialogInterface.OnClickListener() {
							public void onClick(
								DialogInterface dialog,
								int which) {
								// Finishing after starting ActivityLogin removes this form from
								// the back stack, so Back from login does not return to the
								// submitted form.
								Intent i = new Intent(
									ActivityDaftar.this,
									ActivityLogin.class);
								startActivity(i);
								finish();
							}
						});

					alertDialogBuilder.show();
				}

			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors, timeouts and non-2xx HTTP statuses all arrive here, and the user
				// only sees the generic connection message.
				loading.dismiss();
				Toast.makeText(ActivityDaftar.this,
					"Cek koneksi internet Anda.",
					Toast.LENGTH_LONG).show();
			}
		}) {
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> params = new HashMap<String, String>();

			params.put(KEY_NAMA, namaValue);
			params.put(KEY_UMUR, umurValue);
			params.put(KEY_KECAMATAN, kecamatanValue);
			params.put(KEY_KELURAHAN, kelurahanValue);
			params.put(KEY_ALAMAT, alamatValue);
			params.put(KEY_RT, rtValue);
			params.put(KEY_RW, rwValue);
			params.put(KEY_KELUARGA, keluarga);
			params.put(KEY_LUAS, luas);
			params.put(KEY_PENDIDIKAN, String.valueOf(pendidikan));
			params.put(KEY_PEKERJAAN, String.valueOf(pekerjaan));
			params.put(KEY_GENDER, String.valueOf(gender));
			params.put(KEY_USERNAME, username);
			params.put(KEY_PASSWORD, password);

			return params;
		}
	};

	// A fresh queue is created for each submission; the finished listener below stops it once the
	// single request completes, so its worker threads do not stay alive.
	final RequestQueue requestQueue = Volley.newRequestQueue(this);
	requestQueue.add(stringRequest);
	// Registering the listener after add still catches the finish, because the response is
	// delivered later on the main thread.
	requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
		@Override
		public void onRequestFinished(Request<String> request) {
			requestQueue.stop();
		}
	});
}

/**
 * Overrides Back with a confirmation dialog, since leaving drops everything typed; "Ya" opens
 * ActivityLogin and finishes this screen, and "Tidak" only closes the dialog.
 */
@Override
public void onBackPressed() {
	AlertDialog.Builder ab = new AlertDialog.Builder(ActivityDaftar.this);
	ab.setTitle("Kembali");
	ab.setMessage("Apakah Anda yakin ingin kembali? Semua data yang Anda isikan belum tersimpan.");
	ab.setPositiveButton("Ya",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent i = new Intent(ActivityDaftar.this,
					ActivityLogin.class);
				startActivity(i);
				finish();
			}
		});
	ab.setNegativeButton("Tidak",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	ab.show();
}

@Override
public void onClick(View view) {
	if (view == buttonRegister) {
		// passwordSama is the password match and dataLengkap is the required-field chain. Both are
		// computed, so a mismatch toast and a missing-field toast can both show.
		boolean passwordSama = false;
		boolean dataLengkap = false;
		// Both sides are trimmed, so "abc " and "abc" count as equal; the trimmed value is also
		// what kirimData sends.
		if (!editTextPassword.getText().toString().trim()
			.equals(editTextKonfirmasiPassword.getText().toString()
				.trim())) {
			Toast.makeText(
				ActivityDaftar.this,
				"Password yang Anda masukan tidak sama, silahkan ulangi.",
				Toast.LENGTH_LONG).show();
		} else {
			passwordSama = true;
		}

		// The nesting order decides which single toast appears: name, age, gender, kecamatan,
		// kelurahan, address, family size, house area, education, occupation, username, password,
		// confirmation. For example, with name filled and age empty, only the age toast shows.
		if (!editTextNama.getText().toString().trim().equals("")) {
			if (!editTextUmur.getText().toString().trim()
				.equals("")) {
				// Spinner fields count as unchosen while their selected text is still the
				// placeholder label; RT and RW are not checked at all and may be sent empty.
				if (!spinnerGender.getSelectedItem().toString().trim()
					.equals("Jenis Kelamin")) {
					if (!spinnerKecamatan
						.getSelectedItem()
						.toString()
						.trim()
						.equals(
							"Pilih")) {
						if (!spinnerKelurahan
							.getSelectedItem()
							.toString()
							.trim()
							.equals(
								"Pilih")) {
							if (!editTextAlamat.getText()
								.toString()
								.trim()
								.equals("")) {
								if (!editTextKeluarga
									.getText()
									.toString()
									.trim()
									.equals("")) {
									if (!editTextLuas
										.getText()
										.toString()
										.trim()
										.equals("")) {
										if (!spinnerPendidikan
											.getSelectedItem()
											.toString()
											.trim()
											.equals(
												"Pendidikan")) {
											if (!spinnerPekerjaan
												.getSelectedItem()
												.toString()
												.trim()
												.equals(
													"Pekerjaan")) {
												if (!editTextUsername
													.getText()
													.toString()
													.trim()
													.equals(
														"")) {
													if (!editTextPassword
														.getText()
														.toString()
														.trim()
														.equals(
															"")) {
														if (!editTextKonfirmasiPassword
															.getText()
															.toString()
															.trim()
															.equals(
																"")) {
															// Reached only when every field in the chain passed;
															// any empty one leaves dataLengkap false.
															dataLengkap = true;
														} else {
															Toast.makeText(
																ActivityDaftar.this,
																"Silahkan isikan konfirmasi password Anda",
																Toast.LENGTH_SHORT)
																.show();
														}
													} else {
														Toast.makeText(
															ActivityDaftar.this,
															"Silahkan isikan password Anda",
															Toast.LENGTH_SHORT)
															.show();
													}
												} else {
													Toast.makeText(
														ActivityDaftar.this,
														"Silahkan isikan username Anda untuk login",
														Toast.LENGTH_SHORT)
														.show();
												}
											} else {
												Toast.makeText(
													ActivityDaftar.this,
													"Silahkan pilih pekerjaan Anda",
													Toast.LENGTH_SHORT)
													.show();
											}
										} else {
											Toast.makeText(
												ActivityDaftar.this,
												"Silahkan pilih pendidikan terakhir Anda",
												Toast.LENGTH_SHORT)
												.show();
										}
									} else {
										Toast.makeText(
											ActivityDaftar.this,
											"Silahkan isikan luas rumah Anda (dalam m\u00b2)",
											Toast.LENGTH_SHORT)
											.show();
									}
								} else {
									Toast.makeText(
										ActivityDaftar.this,
										"Silahkan isikan jumlah anggota keluarga Anda",
										Toast.LENGTH_SHORT)
										.show();
								}
							} else {
								Toast.makeText(
									ActivityDaftar.this,
									"Silahkan isikan alamat Anda",
									Toast.LENGTH_SHORT)
									.show();
							}
						} else {
							Toast.makeText(
								ActivityDaftar.this,
								"Silahkan pilih kelurahan Anda",
								Toast.LENGTH_SHORT)
								.show();
						}
					} else {
						Toast.makeText(
							ActivityDaftar.this,
							"Silahkan pilih kecamatan Anda",
							Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ActivityDaftar.this,
						"Silahkan pilih jenis kelamin Anda",
						Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ActivityDaftar.this,
					"Silahkan isikan usia Anda",
					Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ActivityDaftar.this,
				"Silahkan isikan nama Anda", Toast.LENGTH_SHORT)
				.show();
		}

		// The network call is deferred to the dialog's "Ya" button, so a tap on "Cek Kembali"
		// sends nothing and the form stays editable.
		if (passwordSama && dataLengkap) {
			AlertDialog.Builder ab = new AlertDialog.Builder(
				ActivityDaftar.this);
			ab.setTitle("Konfirmasi");
			ab.setMessage("Apakah Anda yakin sudah memasukkan data dengan benar?");
			ab.setPositiveButton("Ya",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
						int whichButton) {
						dialog.dismiss();
						kirimData();
					}
				});
			ab.setNegativeButton("Cek Kembali",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
						int which) {
						dialog.dismiss();
					}
				});
			ab.show();
		}
	}
}
}
