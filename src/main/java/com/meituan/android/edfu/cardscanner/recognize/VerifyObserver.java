/*
 * Receives the outcome of one verify request, reports the server time with success and code
 * extras, and passes a RecognizeResult to the task's callback. On error, the code is the status of
 * an HttpException or 1199 for any other Throwable, and the result is posted to the main looper
 * through ResultPostRunnable. A reply is cast to BaseResult and reported as 200, 101 or 204.
 * onCompleted only logs the elapsed time.
 */
package com.meituan.android.edfu.cardscanner.recognize;

import android.os.Handler;
import android.os.Looper;

import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;
import com.meituan.android.edfu.cardscanner.rx.HttpException;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.edfu.utils.Logger;

import java.util.HashMap;

import rx.Observer;

public final class VerifyObserver implements Observer {

    public final long startTime;

    public final RemoteRecognizeTask task;

    public VerifyObserver(RemoteRecognizeTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public final void onCompleted() {
        final long cost = System.currentTimeMillis() - startTime;
        Logger.info("RemoteTask", "onCompleted costTime: " + cost);
    }

    @Override
    public final void onError(Throwable e) {
        final long cost = System.currentTimeMillis() - startTime;
        Logger.info("RemoteTask", "onError costTime: " + cost + " error:" + e.getLocalizedMessage());

        int errorCode;

        // For example, an HttpException with status 500 reports CODE 500 and reaches the callback
        // as code 500 with the exception's message.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            errorCode = httpException.statusCode;
        } else {
            errorCode = 1199;
        }

        HashMap<String, String> extras = new HashMap<>();
        extras.put("SUCCEED", String.valueOf(0));
        extras.put("CODE", String.valueOf(errorCode));

        MonitorReporter.getInstance().reportFloatWithExtras("cardscanner_server_time", cost, extras);

        new Handler(Looper.getMainLooper()).post(new ResultPostRunnable(task, errorCode, e.getMessage()));
    }

    @Override
    public final void onNext(Object response) {
        // The cast throws ClassCastException if the stream emits anything other than a BaseResult.
        final BaseResult verifyResult = (BaseResult) response;

        final long cost = System.currentTimeMillis() - startTime;

        Logger.info("RemoteTask", " costTime:" + cost);

        // reportCode starts at 101 so that a non-zero server code keeps it. Only the null branch
        // and the success branch change it.
        int reportCode = 101;
        int succeed = 0;

        if (verifyResult == null) { //result为空
            reportCode = 204;
        } else if (verifyResult.getCode() != 0) { //非正常说明失败
            // The server's own code is replaced by 101. A reply with code 5 reaches the callback
            // as code 101 and keeps its message and result.
            verifyResult.setCode(101);
        } else { //成功
            reportCode = 200;
            succeed = 1;
        }

        HashMap<String, String> extras = new HashMap<>();
        extras.put("SUCCEED", String.valueOf(succeed));
        extras.put("CODE", String.valueOf(reportCode));

        MonitorReporter.getInstance().reportFloatWithExtras("cardscanner_server_time", cost, extras);

        RecognizeResult recognizeResult = new RecognizeResult();
        if (verifyResult != null) {
            String summary = verifyResult.getCode() + " : " + verifyResult.getMessage();
            Logger.debug("RemoteTask", " \u670d\u52a1\u8fd4\u56de\u7ed3\u679c\uff1a" + summary);
            Logger.info("RemoteTask", "imageResult.getResult(): " + verifyResult.getResult());
        }
        recognizeResult.type = task.config.albumMode;
        // A null reply gives code 204 with no message or payload. The type always comes from
        // albumMode.
        recognizeResult.code = verifyResult != null ? verifyResult.getCode() : reportCode;
        recognizeResult.message = verifyResult != null ? verifyResult.getMessage() : null;
        recognizeResult.recResult = verifyResult != null ? verifyResult.getResult() : null;
        recognizeResult.image = task.bitmap;
        task.callback.onRecognized(recognizeResult);
    }

}
