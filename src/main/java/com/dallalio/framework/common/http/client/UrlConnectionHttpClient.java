/*
 * Funnels every public call into send. send opens an HttpURLConnection, applies the caller's
 * headers and read timeout, writes the body if one is given (which turns the request into a POST),
 * and copies the response stream into an OutputStream. text buffers that output in memory and
 * decodes it with a charset. downloadFile writes it to a file or a caller's stream and returns the
 * number of bytes copied.
 */
package com.dallalio.framework.common.http.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.StringJoiner;

/**
 * HttpClient on the JDK's HttpURLConnection.
 */
public class UrlConnectionHttpClient implements HttpClient {

    @Override
    public String get(String url) throws IOException {
        // A null body keeps the request a GET. A read timeout of 0 means the read waits without
        // limit.
        return text(url, null, null, null, 0, DEFAULT_CHARSET);
    }

    @Override
    public String post(String url, Map<String, Object> paramMap, Map<String, String> headerMap) throws IOException {
        return post(url, paramMap, headerMap, 0);
    }

    @Override
    public String post(String url, Map<String, Object> paramMap, Map<String, String> headerMap, int readTimeout) throws IOException {
        // paramMap must not be null. An empty map gives an empty but non-null body, so the request
        // is still a POST.
        StringJoiner form = new StringJoiner("&");
        for (Map.Entry<String, Object> e : paramMap.entrySet()) {
            // Keys and values are URL-encoded and null values become "null". For example, {a="1 &
            // é"} becomes "a=1+%26+%C3%A9".
            form.add(URLEncoder.encode(e.getKey(), DEFAULT_CHARSET) + "=" + URLEncoder.encode(String.valueOf(e.getValue()), DEFAULT_CHARSET));
        }
        return text(url, form.toString(), "application/x-www-form-urlencoded", headerMap, readTimeout, DEFAULT_CHARSET);
    }

    @Override
    public String post(String url, String paramJson, Map<String, String> headerMap) throws IOException {
        return post(url, paramJson, headerMap, 0);
    }

    @Override
    public String post(String url, String paramJson, Map<String, String> headerMap, int readTimeout) throws IOException {
        return post(url, paramJson, headerMap, readTimeout, DEFAULT_CHARSET);
    }

    @Override
    public String post(String url, String paramJson, Map<String, String> headerMap, int readTimeout, String charset) throws IOException {
        // The same charset names the body's encoding in Content-Type, encodes the body and decodes
        // the response.
        return text(url, paramJson, "application/json;charset=" + charset, headerMap, readTimeout, charset);
    }

    @Override
    public long downloadFile(String url, OutputStream dest) throws IOException {
        // The caller's stream is written to but not closed.
        return send(url, null, null, null, 0, DEFAULT_CHARSET, dest);
    }

    @Override
    public long downloadFile(String url, File saveFile) throws IOException {
        return downloadFile(url, null, null, saveFile, 0);
    }

    @Override
    public long downloadFile(String url, String paramJson, File saveFile) throws IOException {
        return downloadFile(url, paramJson, null, saveFile, 0);
    }

    @Override
    public long downloadFile(String url, String paramJson, Map<String, String> headerMap, File saveFile) throws IOException {
        return downloadFile(url, paramJson, headerMap, saveFile, 0);
    }

    @Override
    public long downloadFile(String url, String paramJson, Map<String, String> headerMap, File saveFile, int readTimeout) throws IOException {
        // try-with-resources closes the file even when send throws. An existing file is truncated.
        try (OutputStream dest = new FileOutputStream(saveFile)) {
            // If paramJson is null, send ignores the content type and the request stays a GET.
            return send(url, paramJson, "application/json;charset=" + DEFAULT_CHARSET, headerMap, readTimeout, DEFAULT_CHARSET, dest);
        }
    }

    private String text(String url, String body, String contentType, Map<String, String> headerMap, int readTimeout, String charset) throws IOException {
        ByteArrayOutputStream dest = new ByteArrayOutputStream();
        send(url, body, contentType, headerMap, readTimeout, charset, dest);
        return dest.toString(charset);
    }

    private long send(String url, String body, String contentType, Map<String, String> headerMap, int readTimeout,
            String charset, OutputStream dest) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 0 disables the read timeout.
        connection.setReadTimeout(readTimeout);
        if (headerMap != null) {
            // Headers are applied before Content-Type, so a body's Content-Type replaces any
            // Content-Type the caller passed.
            headerMap.forEach(connection::setRequestProperty);
        }
        if (body != null) {
            connection.setRequestProperty("Content-Type", contentType);
            // Enabling output makes HttpURLConnection switch its default GET to POST.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(charset));
            }
        }
        // Fails with IOException on connection failures and on error statuses. transferTo returns
        // the number of bytes copied.
        try (InputStream in = connection.getInputStream()) {
            return in.transferTo(dest);
        }
    }
}
