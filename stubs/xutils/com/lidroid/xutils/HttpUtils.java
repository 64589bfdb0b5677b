// Small stand-in for the xUtils 2 library (not served by any package registry), written from this app's callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Asynchronous HTTP over java.net.HttpURLConnection; callbacks run on the main thread. */
public class HttpUtils {
    private static final String UTF_8 = "UTF-8";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private static final int TIMEOUT_MILLIS = 15000;

    public HttpUtils() {
    }

    /**
     * Returns nothing, unlike xUtils, whose send returns an HttpHandler that can cancel the
     * request. This stub also never calls onLoading, so callers get no upload or download
     * progress.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        final RequestParams p = params != null ? params : new RequestParams();
        final Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.onStart();
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Runnable outcome;
                try {
                    final String body = execute(method, url, p);
                    outcome = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        }
                    };
                } catch (Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                    outcome = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, msg);
                        }
                    };
                }
                main.post(outcome);
            }
        });
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(withQuery(url, params.getQueryStringParams())).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(2 * TIMEOUT_MILLIS);
            conn.setRequestMethod(method.name());
            if (method != HttpRequest.HttpMethod.GET) {
                writeBody(conn, params.getBodyParams());
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                // The status code is passed only inside the message text. xUtils' HttpException
                // also carries the code as its exception code, which this stub's HttpException has
                // no field for.
                throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
            }
            return read(conn.getInputStream(), charsetOf(conn.getContentType()));
        } finally {
            conn.disconnect();
        }
    }

    private static String withQuery(String url, List<RequestParams.Param> query) throws IOException {
        if (query.isEmpty()) {
            return url;
        }
        String encoded = urlEncoded(query);
        if (url.indexOf('?') < 0) {
            return url + "?" + encoded;
        }
        return url.endsWith("?") || url.endsWith("&") ? url + encoded : url + "&" + encoded;
    }

    private static String urlEncoded(List<RequestParams.Param> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (RequestParams.Param param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param.name, UTF_8)).append('=')
                    .append(URLEncoder.encode(param.value == null ? "" : String.valueOf(param.value), UTF_8));
        }
        return sb.toString();
    }

    private static void writeBody(HttpURLConnection conn, List<RequestParams.Param> params) throws IOException {
        boolean hasFile = false;
        for (RequestParams.Param param : params) {
            hasFile |= param.value instanceof File;
        }
        byte[] body;
        if (hasFile) {
            String boundary = "----HttpUtils" + Long.toHexString(System.nanoTime());
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            body = multipart(params, boundary);
        } else if (!params.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            body = urlEncoded(params).getBytes(UTF_8);
        } else {
            body = new byte[0];
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private static byte[] multipart(List<RequestParams.Param> params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (RequestParams.Param param : params) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param.name).append('"');
            if (param.value instanceof File) {
                File file = (File) param.value;
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes(UTF_8));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
                out.write(head.toString().getBytes(UTF_8));
                out.write((param.value == null ? "" : String.valueOf(param.value)).getBytes(UTF_8));
            }
            out.write("\r\n".getBytes(UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
        return out.toByteArray();
    }

    private static String read(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), charset);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return UTF_8;
    }
}
