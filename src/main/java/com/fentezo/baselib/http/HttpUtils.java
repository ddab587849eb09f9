/*
 * Sends HTTP requests through one shared OkHttp client and reports results asynchronously. get and
 * postForm build a Request and pass it to enqueue, which reads the body as text and turns a
 * non-2xx status into a failure. A malformed URL is instead reported at once on the caller's
 * thread. getWithRange resumes a download into a file: it sends a Range header based on the file's
 * current length and wraps the body in DownloadResponseBody for progress. It then appends to the
 * file or overwrites it, depending on whether the server answered 206.
 */
package com.fentezo.baselib.http;

import com.fentezo.baselib.http.response.DownloadResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * HTTP 请求。回调都在 OkHttp 的工作线程，界面更新由调用方切回主线程。
 */
public class HttpUtils {

    /**
     * All requests share this client, so OkHttp pools their connections and threads. Connecting
     * may take up to 10 s, and each read or write up to 30 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Callbacks for get and postForm. onResponse receives the whole body as one string, and
     * onFailure receives the exception.
     */
    public interface ResponseListener {
        void onFailure(Exception e);

        void onResponse(String resp);
    }

    private HttpUtils() {
    }

    public static void get(String url, ResponseListener listener) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL. It is
            // reported through the listener synchronously, on the calling thread, instead of
            // propagating.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            listener.onFailure(e);
            return;
        }
        enqueue(request, listener);
    }

    /**
     * 以 application/x-www-form-urlencoded 提交表单
     */
    public static void postForm(String url, Map<String, String> headers, Map<String, String> params,
                                ResponseListener listener) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, so {a=null} posts "a=" and keeps the key
                // rather than passing null to the builder.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request;
        try {
            // newBuilder applies the headers here, so an invalid URL or header fails before
            // anything is sent.
            request = newBuilder(url, headers).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            listener.onFailure(e);
            return;
        }
        enqueue(request, listener);
    }

    /**
     * 断点续传下载：savePath 已有内容时从其末尾继续（Range 请求），服务器不支持续传时重新下载。
     */
    public static void getWithRange(String url, Map<String, String> headers, final String savePath,
                                    final DownloadResponseBody.DownloadListener listener) {
        // existLen is the number of bytes already on disk. A missing path or a directory counts as
        // 0, so the download starts from scratch.
        final File file = new File(savePath);
        final long existLen = file.isFile() ? file.length() : 0;
        Request request;
        try {
            Request.Builder builder = newBuilder(url, headers);
            // Asks only for the remaining bytes: 1000 bytes on disk gives "bytes=1000-". No header
            // is sent when the file is empty or missing.
            if (existLen > 0) builder.header("Range", "bytes=" + existLen + "-");
            request = builder.get().build();
        } catch (IllegalArgumentException e) {
            // Download failures reach the listener as message strings, not as exceptions.
            listener.onFailure(e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    int code = response.code();
                    // 416：本地文件已完整
                    if (code == 416 && existLen > 0) {
                        listener.onComplete(savePath);
                        return;
                    }
                    // Any other non-2xx code, such as 404, becomes onFailure("HTTP 404") before
                    // the file is opened, so the file on disk is left as it was.
                    if (!response.isSuccessful() || response.body() == null) {
                        listener.onFailure("HTTP " + code);
                        return;
                    }
                    // 206 means the server honored the Range, so the new bytes go after the
                    // existing ones. A 200 means the whole file was sent, so the file is
                    // overwritten and progress counts from 0.
                    boolean append = code == 206;
                    DownloadResponseBody body = new DownloadResponseBody(response.body(),
                            append ? existLen : 0, listener);
                    // onStart gets the whole file size: 1000 bytes on disk plus a 4000-byte
                    // partial body gives 5000. It gets -1 when the server sends no length.
                    listener.onStart(body.totalSize());
                    File parent = file.getParentFile();
                    // Creates missing parent folders so FileOutputStream can open the file.
                    if (parent != null && !parent.exists()) parent.mkdirs();
                    // Reading through body.source() drives the progress callbacks. Both streams
                    // are closed even if a read or write fails.
                    try (BufferedSource source = body.source();
                         OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = source.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    }
                    // Reached only after the whole body has been copied and both streams have
                    // closed.
                    listener.onComplete(savePath);
                } catch (IOException e) {
                    // A network or disk error in mid-copy leaves the partial file on disk, so a
                    // later call sends a Range and resumes from it.
                    listener.onFailure(e.getMessage());
                } finally {
                    // Closes the response on every path, including the 416 and error returns.
                    response.close();
                }
            }
        });
    }

    /**
     * Starts a builder for the URL and sets each header, replacing any earlier value of the same
     * name. Entries with a null value are skipped.
     */
    private static Request.Builder newBuilder(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getValue() != null) builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    /**
     * Runs the request asynchronously and adapts OkHttp's Callback to ResponseListener.
     */
    private static void enqueue(Request request, final ResponseListener listener) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body even when the status is rejected or reading
                // fails.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status is reported as an IOException carrying the code, such as
                    // "HTTP 500", without reading the body.
                    if (!response.isSuccessful()) {
                        listener.onFailure(new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The whole body is read into memory as one string. A null body yields an
                    // empty string.
                    String text = body == null ? "" : body.string();
                    listener.onResponse(text);
                } catch (IOException e) {
                    listener.onFailure(e);
                }
            }
        });
    }
}
