/*
 * Sends one HTTP request per call to the URL given at construction and returns the body as a UTF-8
 * string. Both request methods go through open(), which sets the timeouts, and then read(), which
 * picks the body stream by status and disconnects. The object keeps the body, URL and header, so
 * it can be called again, and each call opens a new connection.
 */
package com.zaldavan.helper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the backend: GetServiceResponse() posts the JSON body with the Authorization header,
 * GetPnrResponse() gets the URL alone. Both return the response body as it came; a failure throws.
 */
public class ServiceConnection {

    /**
     * Milliseconds, used for both connecting and reading, so a request can wait up to a minute at
     * each stage.
     */
    private static final int TIMEOUT = 60000;

    private JSONObject body;
    private String url;
    private String authorization;

    public ServiceConnection(JSONObject body, String url, String authorization) {
        this.body = body;
        this.url = url;
        this.authorization = authorization;
    }

    public String GetServiceResponse() throws Exception {
        HttpURLConnection connection = open();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Base64.DEFAULT ends the header in a newline, which a header value may not hold.
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization.trim());
        }
        OutputStream out = connection.getOutputStream();
        // A null body posts zero bytes rather than failing; the JSON text is encoded as UTF-8 to
        // match the Content-Type.
        out.write((body == null ? "" : body.toString()).getBytes("UTF-8"));
        out.close();
        return read(connection);
    }

    public String GetPnrResponse() throws Exception {
        HttpURLConnection connection = open();
        connection.setRequestMethod("GET");
        return read(connection);
    }

    private HttpURLConnection open() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // Statuses from 400 up are read from the error stream, so a server error body comes back
        // as an ordinary string instead of getInputStream throwing.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // getErrorStream can be null when there is no body, and then the result is "".
        if (in != null) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                text.write(buffer, 0, length);
            }
            in.close();
        }
        connection.disconnect();
        return text.toString("UTF-8");
    }
}
