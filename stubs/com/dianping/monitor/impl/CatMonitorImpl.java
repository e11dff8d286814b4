// Monitor SDK's CAT upload: posts report batches as remote shark requests over HTTP and notes each upload as "cat_upload" on its note handler.
package com.dianping.monitor.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import com.dianping.monitor.MonitorConfig;

import dianping.com.remoteshark.RemoteSharkRequest;
import dianping.com.remoteshark.RemoteSharkResponse;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class CatMonitorImpl {
    public final CatReporter noteHandler;
    public final ReportContext reportContext = new ReportContext(this);

    public CatMonitorImpl(CatReporter noteHandler) {
        this.noteHandler = noteHandler;
    }

    /** What the upload callbacks report through. */
    public static final class ReportContext {
        public final CatMonitorImpl monitor;

        public ReportContext(CatMonitorImpl monitor) {
            this.monitor = monitor;
        }
    }

    public void upload(RemoteSharkRequest request, int sampleIndex) {
        send(request).subscribe(new UploadSuccessAction(reportContext, sampleIndex),
                new UploadErrorAction(reportContext, sampleIndex));
    }

    public void upload(final RemoteSharkRequest request, final ResultCallback callback, final int sampleIndex) {
        send(request).doOnNext(new Action1<RemoteSharkResponse>() {
            @Override
            public void call(RemoteSharkResponse response) {
                callback.onResult(request.key, 2, sampleIndex, response.body.length, "", response.statusCode, null);
            }
        }).subscribe(new UploadSuccessAction(reportContext, sampleIndex),
                new UploadFailureCallback(reportContext, callback, request, sampleIndex));
    }

    /** POSTs the request; a reply other than 2xx is an error. */
    public static Observable<RemoteSharkResponse> send(final RemoteSharkRequest request) {
        return Observable.fromCallable(() -> {
            HttpURLConnection conn = MonitorConfig.openConnection(request.url, false);
            try {
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.body == null ? new byte[0] : request.body);
                }
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("cat upload failed: " + code);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                return new RemoteSharkResponse(code, body.toByteArray());
            } finally {
                conn.disconnect();
            }
        }).subscribeOn(Schedulers.io());
    }
}
