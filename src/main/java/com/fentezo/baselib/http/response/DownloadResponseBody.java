/*
 * Wraps an OkHttp response body so that reading it reports download progress. source() wraps the
 * original source once in a ForwardingSource. That wrapper adds each chunk's size to a running
 * count that starts at startOffset, and calls onDownload whenever the whole-percent value changes.
 * totalSize adds startOffset to this body's length, so a resumed download reports progress over
 * the whole file.
 */
package com.fentezo.baselib.http.response;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载响应体：读取时按百分比回调下载进度。断点续传时 startOffset 为本地已有的字节数。
 */
public class DownloadResponseBody extends ResponseBody {

    /**
     * 下载回调，均在下载线程回调
     */
    public interface DownloadListener {
        void onStart(long totalSize);

        void onDownload(long curLen, long totalSize, int progress);

        void onComplete(String path);

        void onFailure(String errorInfo);
    }

    private final ResponseBody responseBody;
    /**
     * Bytes already on disk before this response. It is 0 for a fresh download.
     */
    private final long startOffset;
    private final DownloadListener listener;
    /**
     * Created on the first source() call and reused afterwards, so there is only one byte counter
     * per body.
     */
    private BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody responseBody, long startOffset, DownloadListener listener) {
        this.responseBody = responseBody;
        this.startOffset = startOffset;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * @return 整个文件的大小（已下载部分 + 本次响应长度），未知时为 -1
     */
    public long totalSize() {
        long len = contentLength();
        return len < 0 ? -1 : startOffset + len;
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                // Starts at startOffset so that a resume reports progress for the whole file, not
                // just for this response.
                private long curLen = startOffset;
                // Starting at -1 ensures the first chunk is always reported, even at 0%.
                private int lastProgress = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // At end of stream read returns -1, which is passed through without being
                    // counted.
                    long read = super.read(sink, byteCount);
                    if (read > 0) {
                        curLen += read;
                        long total = totalSize();
                        // 2500 of 5000 bytes gives 50. An unknown length makes total -1, so
                        // progress stays 0 and onDownload fires only once.
                        int progress = total > 0 ? (int) (curLen * 100 / total) : 0;
                        // Callbacks come only when the percentage changes, not once per chunk.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            if (listener != null) listener.onDownload(curLen, total, progress);
                        }
                    }
                    return read;
                }
            });
        }
        return bufferedSource;
    }
}
