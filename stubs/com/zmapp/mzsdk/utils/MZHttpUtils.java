/* Stand-in for the channel SDK's HTTP helper (com.zmapp.mzsdk.utils): a real POST. */
package com.zmapp.mzsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MZHttpUtils {
    /** POSTs body to url; the answer's text, or null when the request fails. */
    public static String httpPost(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(answer);
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
