/*
 * Stores and reads the session username in a private preferences file; ActivityLogin writes it
 * after a successful login, and ActivityPelaporan reads it to build its request.
 */
package com.galberia.cibernatik.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in username in the app's SharedPreferences, under the key "username".
 */
public class SessionManager {
    private static final String PREF_NAME = "cibernatik";
    public static final String KEY_USERNAME = "username";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String username) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a read right after login already sees the name.
        pref.edit().putString(KEY_USERNAME, username).apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
        return user;
    }
}
