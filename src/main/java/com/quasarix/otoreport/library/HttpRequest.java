/*
 * Posts a map of fields to a URL as a URL-encoded form over HttpURLConnection, then parses the
 * whole reply body as one JSON object. Any failure on the way is printed and turns into a null
 * result.
 */
package com.quasarix.otoreport.library;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {
    /**
     * Posts the params as a form and returns the JSON answer, or null when there is none.
     */
    public JSONObject makeHttpRequest(String url, HashMap<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            // HashMap order is unspecified, so the fields go out in no fixed order; each key and
            // value is encoded in UTF-8 and the pairs are joined with '&', as in a=1&b=2.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }

            StringBuilder answer = new StringBuilder();
            // For an error status getInputStream throws, so the caller also gets null then.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without breaks, which the JSON parsing does not need.
                    answer.append(line);
                }
            }
            return new JSONObject(answer.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
