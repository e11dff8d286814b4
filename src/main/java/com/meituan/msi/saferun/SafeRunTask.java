/*
 * Runs a subclass's execute() inside run() so that any Throwable is caught, reported through the
 * held MsiContext's onError when that context is non-null, and always logged, instead of escaping
 * the thread.
 */
package com.meituan.msi.saferun;

import android.text.TextUtils;

import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLog;

public abstract class SafeRunTask implements Runnable {

  public MsiContext context;

  public SafeRunTask(MsiContext context) {
    this.context = context;
  }

  public abstract void execute();

  @Override
  public final void run() {
    try {
      execute();
    } catch (Throwable throwable) {
      // Used only when the throwable's message is null or empty.
      String message = "exception occur in execute run method";
      if (!TextUtils.isEmpty(throwable.getMessage())) {
        message = throwable.getMessage();
      }
      if (context != null) {
        context.onError(message, MsiErrors.fromCode(57990));
      }
      MsiLog.e(message);
    }
  }
}
