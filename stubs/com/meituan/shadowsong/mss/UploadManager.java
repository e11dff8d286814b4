/** Stand-in for the maker's MSS object-store uploader: PUTs a file over HTTP on a background thread and tells the callback. */
package com.meituan.shadowsong.mss;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadManager {

    public static final class Holder {
        public static final UploadManager instance = new UploadManager();

        private Holder() {
        }
    }

    /** Bucket URL the files go under; the "mss.upload.url" system property points it elsewhere. */
    public final String baseUrl = System.getProperty("mss.upload.url", "https://objectstore.example/simple-perf/");
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private UploadManager() {
    }

    /** Uploads the file under its own name; 200, 204, 205 and 206 count as success, as in ResponseCallback. */
    public void upload(final File file, final UploadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(baseUrl + file.getName()).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/zip");
                    connection.setFixedLengthStreamingMode(file.length());
                    try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    int code = connection.getResponseCode();
                    ok = code == 200 || code == 204 || code == 205 || code == 206;
                } catch (Throwable t) {
                    System.out.println("UploadManager:" + t);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (callback != null) {
                    if (ok) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
    }
}
