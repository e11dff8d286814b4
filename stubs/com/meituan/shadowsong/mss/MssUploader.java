/** Stand-in for the maker's MSS upload SDK: PUTs a file under endpoint (set by the host; none set fails every upload) on a worker thread. */
package com.meituan.shadowsong.mss;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MssUploader {
    /** Base URL the files go under, e.g. a bucket URL ending in "/"; null until the host sets it. */
    public volatile String endpoint;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static final class Holder {
        public static final MssUploader instance = new MssUploader();

        private Holder() {
        }
    }

    private MssUploader() {
    }

    public void upload(final File file, final UploadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = put(file);
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    private boolean put(File file) {
        String base = endpoint;
        if (base == null || file == null || !file.isFile()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base + file.getName()).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
