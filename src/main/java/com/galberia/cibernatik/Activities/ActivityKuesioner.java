/*
 * Presents a fifteen-question questionnaire of dropdowns, checks that every required answer is
 * chosen, and posts the chosen answers to a backend endpoint. Answering "Ya" on questions 1, 3, 7
 * and 11 enables questions 2, 4, 8 and 12, and the submit check requires a follow-up only while it
 * is enabled. Submitting goes through a confirmation dialog, then kirimData sends the stored
 * username and each answer as its selected index, under a blocking progress dialog until a
 * response or error arrives. A success dialog and a confirmed back press both return to
 * MainActivity and close this screen, while a network error leaves the answers in place for
 * another try.
 */
package com.galberia.cibernatik.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galberia.cibernatik.R;
import com.galberia.cibernatik.Util.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The spinner fields are assigned in onCreate and read later by the submit listener and by
 * kirimData, so both depend on onCreate having run first.
 */
public class ActivityKuesioner extends Activity implements View.OnClickListener {
    /**
     * Created anew on each submission in kirimData to read the logged-in user's details.
     */
    private SessionManager sessionManager;

    /**
     * Its clicks go to an anonymous listener registered in onCreate, not to this activity's own
     * onClick.
     */
    private Button buttonSubmit;
    private LinearLayout linearLayoutNo2;

    /**
     * One dropdown per question, in question order; the number in each name matches the q-key its
     * answer is sent under and the number shown in its validation toast.
     */
    private Spinner
            spinnerJawaban1,
            spinnerJawaban2,
            spinnerJawaban3,
            spinnerJawaban4,
            spinnerJawaban5,
            spinnerJawaban6,
            spinnerJawaban7,
            spinnerJawaban8,
            spinnerJawaban9,
            spinnerJawaban10,
            spinnerJawaban11,
            spinnerJawaban12,
            spinnerJawaban13,
            spinnerJawaban14,
            spinnerJawaban15
    ;

    /**
     * Form field names for each answer, matched by number to the spinners, plus the endpoint that
     * receives the POST; the server has to accept exactly these keys.
     */
    private String
            KEY_JAWABAN1 = "q1",
            KEY_JAWABAN2 = "q2",
            KEY_JAWABAN3 = "q3",
            KEY_JAWABAN4 = "q4",
            KEY_JAWABAN5 = "q5",
            KEY_JAWABAN6 = "q6",
            KEY_JAWABAN7 = "q7",
            KEY_JAWABAN8 = "q8",
            KEY_JAWABAN9 = "q9",
            KEY_JAWABAN10 = "q10",
            KEY_JAWABAN11 = "q11",
            KEY_JAWABAN12 = "q12",
            KEY_JAWABAN13 = "q13",
            KEY_JAWABAN14 = "q14",
            KEY_JAWABAN15 = "q15",
            KEY_API="https://backend.example/api/prepost"
    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call and the fullscreen flags have to stay ahead of the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_kuesioner);


        buttonSubmit = (Button) findViewById(R.id.buttonSubmitKuisioner);
        linearLayoutNo2 = (LinearLayout) findViewById(R.id.linearLayoutNo2);
        // The listener is registered before the spinner fields are assigned further down; that
        // works because the fields are only read when the button is clicked, after onCreate has
        // finished.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == buttonSubmit) {
                    // Checks run in question order and stop at the first gap, so only one toast
                    // appears, naming the lowest-numbered unanswered question; the entry "Pilih"
                    // counts as unanswered after trimming. Example: if question 1 is not "Ya",
                    // question 2 is disabled and skipped, so the next check is question 3.
                    if (spinnerJawaban1.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 1", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban2.isEnabled() && spinnerJawaban2.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 2", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban3.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 3", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban4.isEnabled() && spinnerJawaban4.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 4", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban5.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 5", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban6.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 6", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban7.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 7", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban8.isEnabled() && spinnerJawaban8.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 8", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban9.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 9", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban10.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 10", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban11.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 11", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban12.isEnabled() && spinnerJawaban12.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 12", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban13.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 13", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban14.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 14", Toast.LENGTH_SHORT).show();
                    } else if (spinnerJawaban15.getSelectedItem().toString().trim().equals("Pilih")) {
                        Toast.makeText(ActivityKuesioner.this, "Silahkan pilih jawaban 15", Toast.LENGTH_SHORT).show();
                    } else {
                        // Every required answer is present; the upload starts only if the user
                        // confirms with "Ya".
                        AlertDialog.Builder ab = new AlertDialog.Builder(ActivityKuesioner.this);
                        ab.setTitle("Konfirmasi");
                        ab.setMessage("Apakah Anda yakin sudah memasukkan data dengan benar?");
                        ab.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                kirimData();
                            }
                        });
                        // "Cek Kembali" just closes the dialog, keeping every selection intact for
                        // editing.
                        ab.setNegativeButton("Cek Kembali", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        ab.show();

                    }

                }
            }

        });

        // Each of these ids must exist in activity_kuesioner, since the listeners below and the
        // submit checks call methods on these fields directly.
        spinnerJawaban1 = (Spinner) findViewById(R.id.spinnerJawaban1);
        spinnerJawaban2 = (Spinner) findViewById(R.id.spinnerJawaban2);
        spinnerJawaban3 = (Spinner) findViewById(R.id.spinnerJawaban3);
        spinnerJawaban4 = (Spinner) findViewById(R.id.spinnerJawaban4);
        spinnerJawaban5 = (Spinner) findViewById(R.id.spinnerJawaban5);
        spinnerJawaban6 = (Spinner) findViewById(R.id.spinnerJawaban6);
        spinnerJawaban7 = (Spinner) findViewById(R.id.spinnerJawaban7);
        spinnerJawaban8 = (Spinner) findViewById(R.id.spinnerJawaban8);
        spinnerJawaban9 = (Spinner) findViewById(R.id.spinnerJawaban9);
        spinnerJawaban10 = (Spinner) findViewById(R.id.spinnerJawaban10);
        spinnerJawaban11 = (Spinner) findViewById(R.id.spinnerJawaban11);
        spinnerJawaban12 = (Spinner) findViewById(R.id.spinnerJawaban12);
        spinnerJawaban13 = (Spinner) findViewById(R.id.spinnerJawaban13);
        spinnerJawaban14 = (Spinner) findViewById(R.id.spinnerJawaban14);
        spinnerJawaban15 = (Spinner) findViewById(R.id.spinnerJawaban15);

        // Answering "Ya" enables the follow-up question
        spinnerJawaban1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 // Spinners also report their initial selection after layout, so this sets the
                 // follow-up's starting state: it is enabled only if question 1's current entry is
                 // exactly "Ya". The match is exact and case-sensitive, unlike the trimmed "Pilih"
                 // check.
                 if (parent.getSelectedItem().toString().equals("Ya")) {
                    spinnerJawaban2.setEnabled(true);
                } else {
                    // Disabling only blocks interaction; the follow-up keeps its current
                    // selection, and kirimData still sends that position.
                    spinnerJawaban2.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same pairing rule: question 3 controls whether question 4 is enabled and required.
        spinnerJawaban3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getSelectedItem().toString().equals("Ya")) {
                    spinnerJawaban4.setEnabled(true);
                } else {
                    spinnerJawaban4.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Question 7 controls question 8 in the same way.
        spinnerJawaban7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getSelectedItem().toString().equals("Ya")) {
                    spinnerJawaban8.setEnabled(true);
                } else {
                    spinnerJawaban8.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Question 11 controls question 12, the last conditional pair; the remaining questions
        // have no dependents.
        spinnerJawaban11.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 if (parent.getSelectedItem().toString().equals("Ya")) {
                    spinnerJawaban12.setEnabled(true);
                } else {
                    spinnerJawaban12.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Builds and sends one POST carrying the user id and all fifteen answers; it is reached only
     * after validation and confirmation, and both outcomes are handled in the Volley callbacks
     * below.
     */
    private void kirimData() {
        Context context = getApplicationContext();
        // The application context is used, so the helper does not keep a reference to this
        // activity.
        sessionManager = new SessionManager(context);

        // The map's "username" entry is what the server receives under the "id" field.
        HashMap<String, String> user = sessionManager.getUserDetails();
        // Values are captured here as final locals so getParams can read them later; each answer
        // is the zero-based index of the selected entry, not its text. Example: picking the third
        // entry of question 5 sends q5=2.
        final String
                userId = user.get("username"),
                value1 = String.valueOf(spinnerJawaban1.getSelectedItemPosition()),
                value2 = String.valueOf(spinnerJawaban2.getSelectedItemPosition()),
                value3 = String.valueOf(spinnerJawaban3.getSelectedItemPosition()),
                value4 = String.valueOf(spinnerJawaban4.getSelectedItemPosition()),
                value5 = String.valueOf(spinnerJawaban5.getSelectedItemPosition()),
                value6 = String.valueOf(spinnerJawaban6.getSelectedItemPosition()),
                value7 = String.valueOf(spinnerJawaban7.getSelectedItemPosition()),
                value8 = String.valueOf(spinnerJawaban8.getSelectedItemPosition()),
                value9 = String.valueOf(spinnerJawaban9.getSelectedItemPosition()),
                value10 = String.valueOf(spinnerJawaban10.getSelectedItemPosition()),
                value11 = String.valueOf(spinnerJawaban11.getSelectedItemPosition()),
                value12 = String.valueOf(spinnerJawaban12.getSelectedItemPosition()),
                value13 = String.valueOf(spinnerJawaban13.getSelectedItemPosition()),
                value14 = String.valueOf(spinnerJawaban14.getSelectedItemPosition()),
                value15 = String.valueOf(spinnerJawaban15.getSelectedItemPosition())
                ;

        // Created non-cancelable, so the user cannot dismiss it; it stays until the response or
        // error listener removes it, which also blocks a second tap on submit while a request is
        // in flight.
        final ProgressDialog loading = ProgressDialog.show(ActivityKuesioner.this, "Sedang mengirim data...", "Silahkan tunggu...", false, false);
        // Volley calls getParams when it builds the request body and sends that map form-encoded
        // as the POST body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, KEY_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any successful HTTP response is treated as success; the response body is not
                // read.
                loading.dismiss();

                // Builds a custom success dialog from its own layout, themed with
                // AlertDialogTheme, instead of the plain dialog used for confirmation.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                        ActivityKuesioner.this, R.style.AlertDialogTheme
                );
                View view = LayoutInflater.from(ActivityKuesioner.this).inflate(
                        R.layout.layout_success_dailog,
                        (ConstraintLayout) findViewById(R.id.layoutDialogContainer)
                );
                builder.setView(view);
                ((TextView) view.findViewById(R.id.textTitle)).setText("Berhasil");
                ((TextView) view.findViewById(R.id.textMessage)).setText("Terima kasih telah berpartisipasi.");
                ((Button) view.findViewById(R.id.buttonAction)).setText("Ya");
                ((ImageView) view.findViewById(R.id.imageIcon)).setImageResource(R.drawable.done);

                final androidx.appcompat.app.AlertDialog alertDialog = builder.create();

                // Both flags leave the action button as the only way out, so closing the dialog
                // always goes through the navigation below.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);

                // Returns to MainActivity and finishes this activity, so pressing back there does
                // not reopen the completed questionnaire.
                view.findViewById(R.id.buttonAction).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                        Intent i = new Intent(ActivityKuesioner.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                });

                if (alertDialog.getWindow() != null) {
                    // A transparent window lets only the custom layout's own background show
                    // instead of the default dialog frame.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                alertDialog.show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is removed on failure too; the selections stay on screen so
                // the user can tap submit again. The same connectivity message is shown whatever
                // kind of error occurred.
                loading.dismiss();
                Toast.makeText(ActivityKuesioner.this, "Cek koneksi internet Anda.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Keys are "id" plus q1 to q15; disabled follow-ups are included with whatever
                // position they currently hold.
                Map<String, String> params = new HashMap<>();
                params.put("id", userId);
                params.put(KEY_JAWABAN1, value1);
                params.put(KEY_JAWABAN2, value2);
                params.put(KEY_JAWABAN3, value3);
                params.put(KEY_JAWABAN4, value4);
                params.put(KEY_JAWABAN5, value5);
                params.put(KEY_JAWABAN6, value6);
                params.put(KEY_JAWABAN7, value7);
                params.put(KEY_JAWABAN8, value8);
                params.put(KEY_JAWABAN9, value9);
                params.put(KEY_JAWABAN10, value10);
                params.put(KEY_JAWABAN11, value11);
                params.put(KEY_JAWABAN12, value12);
                params.put(KEY_JAWABAN13, value13);
                params.put(KEY_JAWABAN14, value14);
                params.put(KEY_JAWABAN15, value15);
                return params;
            }
        };

        // A fresh queue is made for each submission; stopping it once the request finishes shuts
        // down its dispatcher threads instead of leaving them running after this single use.
        final RequestQueue requestQueue = Volley.newRequestQueue(ActivityKuesioner.this);
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                requestQueue.stop();
            }
        });
    }

    /**
     * The submit button uses the anonymous listener set in onCreate rather than this method.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Replaces the default back action without calling super, so back never closes the screen
     * directly; the user must first confirm losing the unsent answers.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder ab = new AlertDialog.Builder(ActivityKuesioner.this);
        ab.setTitle("Kembali");
        ab.setMessage("Apakah Anda yakin ingin kembali? Semua data yang Anda isikan belum tersimpan.");
        ab.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Starts MainActivity explicitly and finishes, the same path taken after a
                // successful submission.
                Intent i = new Intent(ActivityKuesioner.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        // "Tidak" just closes the dialog, leaving the questionnaire and its selections untouched.
        ab.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        ab.show();
    }
}
