package com.dianping.networklog;

public abstract class UploadTask implements Runnable {
    public UploadCallback callback;
    public LogUploadCache state;
    public LogKickSender config;
    public Logan.UploadStatusListener listener;
    public SendAction sendAction;
    public interface UploadCallback {
    }

    /**
     * Config and state are the shared LogKickSender and LogUploadCache instances.
     */
    public UploadTask(SendAction sendAction) {
        this.sendAction = sendAction;
        config = LogKickSender.Holder.INSTANCE;
        state = LogUploadCache.LogUploadCacheHolder.instance;
    }

    /**
     * The callback must be a LogWriterThread.UploadCallbackImpl, or the cast throws.
     */
    public final void cancel() {
        UploadCallback callback = this.callback;
        if (callback != null) {
            LogWriterThread.UploadCallbackImpl callbackImpl = (LogWriterThread.UploadCallbackImpl) callback;
            // 把正在发送的任务放回等待队列，然后继续调度
            synchronized (callbackImpl.writer.lock) {
                LogWriterThread writer = callbackImpl.writer;
                writer.status = 10002;
                writer.pendingActions.addAll(writer.sendingActions);
                callbackImpl.writer.sendingActions.clear();
                callbackImpl.writer.schedule();
            }
        }
    }

    public final void notifyUploadStatus(String msg, int statusCode) {
        // Reads the field once, so a listener cleared after the null check is not called.
        Logan.UploadStatusListener listener = this.listener;
        if (listener != null) {
            listener.onLisenterUploadLogStatus(msg, statusCode);
        }
    }
}
