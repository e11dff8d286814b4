/*
 * Builds and sends one remote image-verification request for a captured bitmap. run() encodes the
 * bitmap as JPEG and then as Base64 into an ImageBody, fills an ImageVerifyRequest from the global
 * RecognizeConfig, and subscribes to the verify service so that VerifyObserver receives the reply.
 * If JPEG encoding fails, no request is sent and a 1009 result is posted to the main thread
 * instead. The volatile running flag is true only while the request is being built, not while the
 * network call is pending.
 */
package com.meituan.android.edfu.cardscanner.recognize;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageBody;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageVerifyRequest;
import com.meituan.android.edfu.cardscanner.netservice.entity.MetaData;
import com.meituan.android.edfu.cardscanner.rx.ResponseTransformer;
import com.meituan.android.edfu.utils.Logger;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class RecognizeTask implements Runnable {

    public Bitmap bitmap;

    public RecognizeCallback callback;

    public volatile boolean running;

    public RecognizeTask(RecognizeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        running = true;
        // run() only works for RemoteRecognizeTask, which holds config, service and subscription,
        // so any other subclass throws ClassCastException here.
        RemoteRecognizeTask task = (RemoteRecognizeTask) this;

        byte[] picSource;

        // Compress failures, a null bitmap included, are caught and reported as 1009 "param error"
        // through the main looper, so that callback runs on the main thread.
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            task.bitmap.compress(Bitmap.CompressFormat.JPEG, task.config.quality, stream);
            picSource = stream.toByteArray();
            stream.close();
        } catch (Throwable t) {
            new Handler(Looper.getMainLooper()).post(new ResultPostRunnable(task, 1009, "param error"));
            // running is cleared before returning, so the task does not look busy after a failed
            // encode.
            running = false;
            return;
        }

        // 拼装参数
        RecognizeConfig config = task.config;
        // pageType becomes the project id and albumMode becomes the channel, both as decimal
        // strings. For example, pageType 3 gives "3".
        String pageType = config.pageType + "";
        int pageModel = config.albumMode;
        String businessId = config.factoryName;

        ImageBody body = new ImageBody();

        // If Base64 encoding fails, the content stays unset and the request is still sent.
        try {
            body.setContent(Base64.encodeToString(picSource, Base64.NO_WRAP));
        } catch (Exception ignored) {
        }
        body.setUrl("");

        // The trace id is the current time in milliseconds, so two requests started in the same
        // millisecond share one id.
        String uuid = String.valueOf(System.currentTimeMillis());
        MetaData meta = new MetaData();
        meta.setBusinessID(businessId);

        JSONObject extra = new JSONObject();
        try {
            extra.put("businessID", businessId);
            String cacheDir = CardScanner.getInstance().config.cacheDir;
            // The target key is added only when the cache dir is neither null nor empty.
            if (!TextUtils.isEmpty(cacheDir)) {
                extra.put("target", cacheDir);
            }
        } catch (JSONException ignored) {
        }
        ImageVerifyRequest verifyRequest = new ImageVerifyRequest();
        verifyRequest.setChannel(String.valueOf(pageModel));
        verifyRequest.setProjectId(pageType);
        verifyRequest.setGroupId("edfucardscanner");
        verifyRequest.setTraceId(uuid);
        verifyRequest.setImage(body);
        verifyRequest.setExtra(extra.toString());

        final long start = System.currentTimeMillis();
        Logger.debug("RemoteTask", "Remote processImage call verifyImage");

        // The call runs on the io scheduler, and VerifyObserver receives the outcome on the main
        // thread.
        // The reply is read as a plain response; VerifyObserver casts its body.
        Observable verifyCall = task.service.verifyService.verifyImage(verifyRequest);
        Subscription sub = verifyCall
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                                         .compose(new ResponseTransformer())
                .subscribe(new VerifyObserver(task, start));

        // The subscription is kept on the task. running turns false here even though the reply may
        // still be pending.
        task.subscription = sub;
        running = false;
    }
}
