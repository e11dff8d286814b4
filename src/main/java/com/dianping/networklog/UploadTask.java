/*
 * Base for runnable upload jobs. Each one holds the SendAction to send and takes the shared
 * LogKickSender and LogUploadCache instances when it is constructed. Callers can finish the
 * current send through its callback or forward status to its listener.
 */
package com.dianping.networklog;

public abstract class UploadTask implements Runnable {
    public UploadCallback callback;
    public LogUploadCache state;
    public LogKickSender config;
    public Logan.UploadStatusListener listener;
    public SendAction sendAction;
    public interface UploadCallback {
    }

    public UploadTask(SendAction sendAction) {
        this.sendAction = sendAction;
        config = LogKickSender.InstanceHolder.INSTANCE;
        state = LogUploadCache.LogUploadCacheHolder.instance;
    }

    /**
     * The callback must be an UploadCallbackImpl, or the cast throws.
     */
    public final void cancel() {
        // Reading the field once into a local keeps the null check and the call on the same
        // object, even if the field is reassigned in the meantime.
        UploadCallback callback = this.callback;
        if (callback != null) {
            UploadCallbackImpl callbackImpl = (UploadCallbackImpl) callback;
            // 结束当前发送，然后继续调度
            callbackImpl.onFinished();
        }
    }

    public final void notifyUploadStatus(String msg, int statusCode) {
        Logan.UploadStatusListener listener = this.listener;
        if (listener != null) {
            listener.onLisenterUploadLogStatus(msg, statusCode);
        }
    }
}
