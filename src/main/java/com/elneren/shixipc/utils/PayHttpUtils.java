/*
 * Sends a GET request, or a form POST through postWXPay, and returns the body of a 200 reply as
 * UTF-8 text. Any other status, a timeout or a connection failure is thrown as an IOException.
 */
package com.elneren.shixipc.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PayHttpUtils {
    private static final String PAY_HOST = "https://pay.example";

    public String get(String url) throws IOException {
        return request(url, null);
    }

    public String postWXPay(String url, String form) throws IOException {
        return request(url, form);
    }

    //系统属性 pay.server 可把支付服务器地址指向别处
    private String request(String url, String form) throws IOException {
        String server = System.getProperty("pay.server");
        // When pay.server is set, a URL that begins with PAY_HOST keeps its path and query but
        // goes to that server instead. Other URLs are left alone.
        if (server != null && url.startsWith(PAY_HOST)) {
            url = server + url.substring(PAY_HOST.length());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading get 10 seconds each, so a stalled server fails the call instead
        // of holding the worker thread indefinitely.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    // The form is written as given, so callers must escape its values beforehand.
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
