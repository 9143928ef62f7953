/*
 * Login screen. onCreate wires both buttons to onClick, which either sends the credentials through
 * kirimData or replaces this screen with ActivityDaftar. kirimData posts the trimmed fields as
 * form parameters on a one-off Volley queue and holds a progress dialog open until the reply or an
 * error arrives. On success the username is saved before MainActivity starts, so later screens
 * such as ActivityPelaporan can read it back. Any other reply, and any network error, only shows a
 * toast and keeps the user here.
 */
package com.galberia.cibernatik.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
 * The app's start. Posts username and password to KEY_API; the body "berhasil" stores the username
 * in SessionManager and leads to MainActivity.
 */
public class ActivityLogin extends Activity implements View.OnClickListener {
    private EditText editTextUsername;
    private EditText editTextPassword;
    private Button buttonLogin;
    private Button buttonDaftar;

    /**
     * KEY_USERNAME and KEY_PASSWORD are the form field names that getParams sends and that the
     * login endpoint reads; KEY_API is the endpoint itself.
     */
    private String
            KEY_USERNAME = "username",
            KEY_PASSWORD = "password",
            KEY_API = "https://backend.example/api/login"
    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // content is added; the other screens repeat the same fullscreen setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        editTextUsername = (EditText) findViewById(R.id.editTextUsername);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonDaftar = (Button) findViewById(R.id.buttonDaftar);

        buttonLogin.setOnClickListener(this);
        buttonDaftar.setOnClickListener(this);
    }

    private void kirimData() {
        // Both values are final so that the anonymous listener and getParams can capture them;
        // they are read once, at click time, so editing the fields during the request does not
        // change what is sent.
        final String username = editTextUsername.getText().toString().trim();
        // Trimmed, as ActivityDaftar trims the password it registers.
        final String password = editTextPassword.getText().toString().trim();

        // The last argument, false, makes the dialog non-cancelable, so the user cannot start a
        // second login while one is pending; the success and error listeners both dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Sedang masuk...", "Silahkan tunggu...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, KEY_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                // The comparison ignores case, so "BERHASIL" also counts as success; every other
                // body, an empty one included, is treated as wrong credentials, not as an error.
                if (response.equalsIgnoreCase("berhasil")) {
                    // The session is stored before MainActivity starts because the screens reached
                    // from there read the username back; finish() removes the login screen from
                    // the back stack.
                    new SessionManager(getApplicationContext()).createLoginSession(username);
                    Intent i = new Intent(ActivityLogin.this, MainActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(ActivityLogin.this, "Username atau password salah.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley routes timeouts, a missing connection and non-2xx status codes all here,
                // so each of them shows the same connection toast.
                loading.dismiss();
                Toast.makeText(ActivityLogin.this, "Cek koneksi internet Anda.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_USERNAME, username);
                params.put(KEY_PASSWORD, password);
                return params;
            }
        };

        // Each request gets its own new queue with its own worker threads; the finished listener
        // stops that queue once this request completes, whether it succeeded or failed, so
        // repeated logins do not leave queues running.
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
    public void onClick(View v) {
        // Views are compared by identity, so only the two buttons wired in onCreate react. Daftar
        // finishes this screen, and ActivityDaftar starts ActivityLogin again after a successful
        // registration.
        if (v == buttonLogin) {
            kirimData();
        } else if (v == buttonDaftar) {
            Intent i = new Intent(ActivityLogin.this, ActivityDaftar.class);
            startActivity(i);
            finish();
        }
    }
}
