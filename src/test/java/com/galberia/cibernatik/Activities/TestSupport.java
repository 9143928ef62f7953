/*
 * Helpers shared by the Robolectric tests that talk to the local HTTPS backend. waitForBackend
 * blocks until the port accepts connections, waitUntil runs the main looper until a condition
 * holds, and register creates an account over HTTP without the UI. Volley delivers replies by
 * posting to the main looper, which Robolectric runs only when it is idled, so tests wait through
 * waitUntil rather than a plain sleep.
 */
package com.galberia.cibernatik.Activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Waits for what the app's Volley requests to the backend stand-in bring back. */
final class TestSupport {
    private TestSupport() {}

    /** Runs the main looper until the condition holds, for at most 20 s. */
    static void waitUntil(BooleanSupplier condition) throws Exception {
        // Idles before each check so that delivered replies run; the 50 ms sleep gives Volley's
        // threads time, which allows roughly 400 checks within 20 s.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("no answer from the backend stand-in in time");
    }

    /** The build starts the stand-in just before the tests: waits up to 30 s for its port, before anything is sent. */
    static void waitForBackend() throws Exception {
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket()) {
                // A 100 ms connect timeout plus a 100 ms sleep over 300 tries bounds the wait at
                // about 30 s when connections are refused quickly, and up to about 60 s when each
                // connect times out.
                socket.connect(new InetSocketAddress("127.0.0.1", 443), 100);
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        fail("the backend stand-in is not listening on 127.0.0.1:443");
    }

    /** Registers an account on the stand-in, as ActivityDaftar does. */
    static void register(String username, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.example/api/register").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(username, StandardCharsets.UTF_8)
                    + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the reply completes the POST. The body is ignored, so a name that is already
        // taken does not fail here.
        connection.getInputStream().readAllBytes();
    }
}
