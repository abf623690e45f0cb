package com.Utilities;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches and parses the backend's JSON. Every list the app reads, from the network or from a
 * cache file, is a JSON array.
 */
public class JsonParser {

    /**
     * GETs params[0] and returns the body. Connect and read each time out after the integer
     * resource timeoutResId, in milliseconds. Any failure, a non-2xx status included, throws.
     */
    public static String getJSON(Activity activity, Object[] params, int timeoutResId) throws IOException {
        int timeout = activity.getResources().getInteger(timeoutResId);
        HttpURLConnection connection = (HttpURLConnection) new URL(params[0].toString()).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("GET");
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " for " + params[0]);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Parses JSON text, a response body or a cache file's content, into an array.
     */
    public static JSONArray getJSONFromFile(String json) throws JSONException {
        return new JSONArray(json);
    }
}
