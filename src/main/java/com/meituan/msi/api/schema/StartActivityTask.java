/*
 * Starts an activity from a given activity as a SafeRunTask bound to an MsiContext; with a request
 * code it starts for a result, so the started page's result returns to that activity.
 */
package com.meituan.msi.api.schema;

import android.app.Activity;
import android.content.Intent;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.saferun.SafeRunTask;

public final class StartActivityTask extends SafeRunTask {

  public final Integer requestCode;
  public final Activity activity;
  public final Intent intent;

  @Override
  public final void execute() {
    Integer requestCode = this.requestCode;
    // A null request code means no result is wanted; e.g. null uses startActivity, while 5 uses
    // startActivityForResult with 5.
    if (requestCode == null) {
      activity.startActivity(intent);
    } else {
      activity.startActivityForResult(intent, requestCode.intValue());
    }
  }

  public StartActivityTask(MsiContext msiContext, Integer requestCode, Activity activity,
                           Intent intent) {
    super(msiContext);
    this.requestCode = requestCode;
    this.activity = activity;
    this.intent = intent;
  }
}
