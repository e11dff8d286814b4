/*
 * Starts the resource push module after the shared init latch opens, but only when push is ready,
 * enabling it first when the pushInit switch is on.
 */
package com.meituan.met.mercury.load.core;

import android.content.Context;

import com.meituan.met.mercury.load.utils.DDLogger;

public final class PushInitTask implements Runnable {
  public final LoaderManager loaderManager;
  public final Context context;

  public PushInitTask(LoaderManager loaderManager, Context context) {
    this.loaderManager = loaderManager;
    this.context = context;
  }

  @Override
  public final void run() {
    // 等待基础模块初始化阶段结束后再启动执行
    while (true) {
      // Interrupts are ignored and the await is retried, so push never starts before the base
      // modules finish initializing.
      try {
        // 等待前置任务执行完成
        InitGate.initLatch.await();
        break;
      } catch (InterruptedException ignored) {
      }
    }
    // 未开启 Push 时直接返回
    if (!LoadFlags.pushReady) {
      return;
    }
    final PushHandler pushHandler = loaderManager.getPushImpl();
    // 开关打开时先启用 Push
    if (Switches.pushInit) {
      pushHandler.enable();
    }
    // 启动资源Push模块
    pushHandler.start();
    DDLogger.info("DDLoaderManager init push run over!", null);
  }
}
