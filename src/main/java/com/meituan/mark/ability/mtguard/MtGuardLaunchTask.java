/*
 * Launch task that initialises MTGuard with the Application in every process it runs in, at
 * opportunity -2. NetworkLaunchTask uses the same opportunity and lists this task as a dependency.
 */
package com.meituan.mark.ability.mtguard;

import android.app.Application;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class MtGuardLaunchTask extends MarkTask {

  @Override
  public final int opportunity() {
    return -2;
  }

  @Override
  public final boolean supportMultipleProcess() {
    return true;
  }

  @Override
  public final void execute(final Application context) {
    MTGuard.init(context);
  }
}
