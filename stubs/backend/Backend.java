/*
 * Stand-in for the app's backend (https://backend.example/api/...), which can't be had here. It is not
 * part of the app: it runs as its own process, `java stubs/backend/Backend.java <keystore> <password>`
 * from the project's folder, and serves HTTPS on 127.0.0.1:443 with that PKCS12 keystore. Accounts and
 * questionnaire answers are kept in memory; the reports are read at start from stubs/backend/laporan.csv.
 * Each request is appended, less its password, to target/backend.log.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every request under /api/ through one synchronized handler, so the shared account,
 * answer and report collections are touched by one request at a time. The handler merges
 * query-string and form-body parameters, with body values replacing query values of the same name.
 * It then picks a reply by exact path: register, login and prepost reply with a bare status word,
 * the two record lists reply with hand-built JSON whose strings pass through quote, and any other
 * path gets 404.
 */
public class Backend {
    static final String[] COLUMNS = {"id_laporan", "username", "tanggal", "jenis", "keberadaan", "letak", "kondisi"};
    static final Path LOG = Path.of("target/backend.log");

    static final Map<String, Map<String, String>> accounts = new HashMap<>();
    static final Map<String, Map<String, String>> answers = new HashMap<>();
    static final List<String[]> laporan = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of("stubs/backend/laporan.csv"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                laporan.add(line.split(";", -1));
            }
        }
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", Backend::handle);
        server.start();
        log("listening on https://127.0.0.1:443");
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        Map<String, String> shown = new TreeMap<>(params);
        shown.remove("password");
        log(exchange.getRequestMethod() + " " + path + " " + shown);

        String body;
        int status = 200;
        switch (path) {
            case "/api/register":
                if (accounts.containsKey(params.get("username"))) {
                    body = "gagal1";
                } else {
                    accounts.put(params.get("username"), params);
                    body = "berhasil";
                }
                break;
            case "/api/login":
                Map<String, String> account = accounts.get(params.get("username"));
                boolean known = account != null && account.get("password").equals(params.get("password"));
                body = known ? "berhasil" : "gagal";
                break;
            case "/api/prepost":
                answers.put(params.get("id"), params);
                body = "berhasil";
                break;
            case "/api/list-record":
                Map<String, String> reports = new LinkedHashMap<>();
                for (String[] row : laporan) {
                    if (row[1].equals(params.get("id"))) {
                        reports.putIfAbsent(row[0], row[2]);
                    }
                }
                StringJoiner list = new StringJoiner(",");
                reports.forEach((id, tanggal) -> list.add("{\"id_laporan\":" + quote(id) + ",\"tanggal\":" + quote(tanggal) + "}"));
                body = "{\"result\":[" + list + "]}";
                break;
            case "/api/list-detail-record":
                StringJoiner entries = new StringJoiner(",");
                for (String[] row : laporan) {
                    if (row[0].equals(params.get("id")) && row.length > 3) {
                        StringJoiner entry = new StringJoiner(",", "{", "}");
                        for (int i = 0; i < row.length; i++) {
                            if (i != 1 && !row[i].isEmpty()) {
                                entry.add(quote(COLUMNS[i]) + ":" + quote(row[i]));
                            }
                        }
                        entries.add(entry.toString());
                    }
                }
                body = "{\"result\":[" + entries + "]}";
                break;
            default:
                status = 404;
                body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void log(String line) throws IOException {
        Files.writeString(LOG, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
