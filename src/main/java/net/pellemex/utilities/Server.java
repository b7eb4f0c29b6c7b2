package net.pellemex.utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's backend. Every request is a JSON POST to baseUrl plus a relative endpoint such as
 * "noor_login" or "user/jobs"; the reply's body is returned as it came.
 */
public class Server {
    /** The backend's address, ending in '/'; runs and tests point it at this machine. */
    public static String baseUrl = System.getProperty("rasd.server", "http://localhost:8080/");

    public static String post(String endpoint, String body) throws IOException {
        return post(endpoint, body, null);
    }

    /**
     * A non-empty token goes in the Authorization header as "Bearer token".
     */
    public static String post(String endpoint, String body, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + endpoint).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null && !token.equals(""))
                connection.setRequestProperty("Authorization", "Bearer " + token);
            byte[] bytes = body.getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();

            // An error status still carries the server's answer (code and msg) in its body.
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null)
                throw new IOException("HTTP " + status);
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                reply.write(buffer, 0, n);
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
