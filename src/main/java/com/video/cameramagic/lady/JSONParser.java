/*
 * The params become a URL-encoded name=value string, added to the URL for GET or written as the
 * body for POST. The whole reply is read into memory and parsed as one JSON object. Any failure,
 * including an HTTP error status that makes getInputStream throw, is logged with the URL and ends
 * in null, and finally always disconnects.
 */
package com.video.cameramagic.lady;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends a request with its parameters and reads the reply as a JSON object.
 */
public class JSONParser {

    /**
     * The params go in the query for "GET" and as a form body for "POST". Returns null when the
     * request or the parse fails.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                // Names a and b with values 1 and "x y" give a=1&b=x+y, since URLEncoder writes a
                // space as +.
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            // Any method other than exactly "POST", including lower-case "post" and null, is sent
            // as GET.
            boolean post = "POST".equals(method);
            if (!post && query.length() > 0) {
                // Joins with & when the URL already has a query, otherwise starts one with ?.
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream output = connection.getOutputStream();
                output.write(query.toString().getBytes("UTF-8"));
                output.close();
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            input.close();
            // The reply must be a JSON object; a top-level array throws and returns null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSON Parser", "Error requesting " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
