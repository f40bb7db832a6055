/*
 * Stand-in for PRDownloader's request (com.downloader, not served). The body is written to
 * "<file>.temp" and renamed when complete, so the target file exists only after a full download.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {

    private static final long PROGRESS_INTERVAL_NS = 100_000_000L;

    private final String url;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;
    private OnCancelListener onCancelListener;
    private OnDownloadListener onDownloadListener;
    private Call call;
    /**
     * Status never becomes PAUSED in this stub, which has no pause or resume, unlike PRDownloader,
     * which can pause a download by id and resume it later.
     */
    volatile Status status = Status.QUEUED;

    DownloadRequest(Builder builder) {
        url = builder.url;
        file = new File(builder.dirPath, builder.fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    /** Queues the download and returns its id for getStatus and cancel. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        int id = PRDownloader.register(this);
        PRDownloader.EXECUTOR.execute(this::run);
        return id;
    }

    synchronized void cancel() {
        if (status != Status.QUEUED && status != Status.RUNNING) {
            return;
        }
        status = Status.CANCELLED;
        if (call != null) {
            call.cancel();
        }
        main.post(() -> {
            if (onCancelListener != null) onCancelListener.onCancel();
        });
    }

    private void run() {
        synchronized (this) {
            if (status != Status.QUEUED) {
                return;
            }
            status = Status.RUNNING;
            call = PRDownloader.client.newCall(new Request.Builder().url(url).build());
        }
        main.post(() -> {
            if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
        });
        File temp = new File(file.getPath() + ".temp");
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long total = body.contentLength();
            long done = 0;
            long lastReport = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.nanoTime();
                    if (onProgressListener != null && (now - lastReport >= PROGRESS_INTERVAL_NS || done == total)) {
                        lastReport = now;
                        Progress progress = new Progress(done, total);
                        main.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            finish(null);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            finish(e);
        }
    }

    private synchronized void finish(Exception failure) {
        if (status == Status.CANCELLED) {
            return;
        }
        status = failure == null ? Status.COMPLETED : Status.FAILED;
        if (failure != null) {
            Log.w("PRDownloader", "download failed: " + url, failure);
        }
        // The Error given to onError here carries no detail, since the cause goes only to the log,
        // unlike PRDownloader's Error, which tells server errors from connection errors.
        main.post(() -> {
            if (onDownloadListener == null) return;
            if (failure == null) onDownloadListener.onDownloadComplete();
            else onDownloadListener.onError(new Error());
        });
    }

    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
