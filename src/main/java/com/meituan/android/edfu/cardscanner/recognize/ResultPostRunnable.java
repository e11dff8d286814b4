/*
 * Delivers a fixed code and message, together with the task's bitmap, to the task's callback as a
 * new RecognizeResult. It is posted to the main looper, so the callback runs on the main thread,
 * and recResult and type keep their default values.
 */
package com.meituan.android.edfu.cardscanner.recognize;

public final class ResultPostRunnable implements Runnable {

    public final int code;

    public final String message;

    public final RemoteRecognizeTask task;

    public ResultPostRunnable(RemoteRecognizeTask task, int code, String message) {
        this.task = task;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        RecognizeResult result = new RecognizeResult();
        result.code = code;
        result.message = message;
        result.image = task.bitmap;

        task.callback.onRecognized(result);
    }
}
