/*
 * Sends a blocking form-encoded POST over HttpURLConnection and reads the reply as UTF-8 text.
 * Because it blocks on the network, it cannot run on Android's main thread.
 */
package com.m2.m2frame;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpMethod {
    /**
     * Posts params as a form and returns the response body, or "" when the request fails.
     */
    public static String post(String url, List<NameValuePair> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (NameValuePair param : params) {
                // Pairs are joined with '&', and names and values are both percent-encoded. For
                // example, a with "x y" and b with "1" gives a=x+y&b=1. An empty list posts an
                // empty body.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for an HTTP error status, so a 4xx or 5xx reply also ends in
            // the catch and returns "" rather than the error body.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
