/*
 * Reports upload results by printing to standard output and forwarding success or failure to an
 * optional UploadCallback. The error detail is only printed, because the listener's onFailure
 * takes no argument.
 */
package com.meituan.shadowsong.mss;

public final class UploadResponseCallback extends ResponseCallback<Void> {
  public final UploadManager manager;
  public final UploadCallback listener;

  @Override
  public final void onError(Throwable error) {
    System.out.println("UploadManager:" + error);
    if (this.listener != null) {
      this.listener.onFailure();
    }
    }

  @Override
  public final void onSuccess() {
    System.out.println("UploadManager:upload success");
    if (this.listener != null) {
      this.listener.onSuccess();
    }
    }

    public UploadResponseCallback(UploadManager manager, UploadCallback listener) {
      super();
      this.manager = manager;
      this.listener = listener;
    }
}
