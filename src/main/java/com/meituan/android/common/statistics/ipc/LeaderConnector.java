/*
 * Connects this process to LeaderService on demand and holds the resulting binder in serviceBinder
 * for callers to use. bindLeaderService starts at most one bind at a time, using the connecting
 * flag, and then waits up to one second on connectedCondition.
 * LeaderServiceConnection.onServiceConnected attaches a DeathListener, wraps the binder through
 * LeaderServiceBinder.asInterface, wakes the waiters and runs the caller's callback on the
 * StatisticsCore executor. When the remote process dies, DeathListener clears the binder and binds
 * again, except on the device builds that isLimit excludes.
 */
package com.meituan.android.common.statistics.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.meituan.android.common.statistics.StatisticsCore;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SDK内部按需连接LeaderService，并提供给上层使用的Leader Service相关接口及封装
 */
public final class LeaderConnector {


  /**
   * service的远程Binder对象代理
   */
  public volatile IServiceBinder serviceBinder;

  /**
   * 远程进程死亡监听
   */
  public DeathListener deathRecipient;

  /**
   * True from the moment a bind starts until onServiceConnected, onServiceDisconnected or a failed
   * bindService clears it; the compare-and-set makes only one caller start a bind while it is
   * true.
   */
  @NonNull
  public final AtomicBoolean connecting = new AtomicBoolean(false);

  @NonNull
  public final ReentrantLock lock = new ReentrantLock();

  /**
   * bindLeaderService waits on this condition and onServiceConnected signals it; both use the lock
   * above.
   */
  @NonNull
  public final Condition connectedCondition = lock.newCondition();


  /**
   * 绑定LeaderService，服务是否连上由返回值确定
   * 【1】已连接，则直接返回
   * 【2】连接中，则不重复发起连接
   * 【3】未连接，则发起连接并最多等待1秒
   *
   * @param callback 连接回调
   * @return 是否连接成功，即ServiceBinder是否不为null
   */
  public final boolean bindLeaderService(final Context context, final ServiceCallback callback) {
    if (context == null) return false;
    lock.lock();
    try {
      // With a live binder nothing happens. Otherwise only the caller that flips connecting from
      // false to true binds and waits. Callers that arrive during that wait can take the lock,
      // because await releases it, and then return the current binder state at once.
      if (!isServiceAlive() && connecting.compareAndSet(false, true)) {
        // 通过Application context绑定Service
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, LeaderService.class);
        ServiceConnection connection = new LeaderServiceConnection(appContext, callback);
        if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
          // Clearing the flag lets a later call try again; this call still waits below before it
          // returns.
          connecting.set(false);
        }
        // Returns on signalAll or after 1000 ms, whichever comes first; the outcome is read
        // afterwards from serviceBinder, not from this call.
        connectedCondition.await(1000, TimeUnit.MILLISECONDS);
      }
    } catch (Throwable ignored) {
    }
    lock.unlock();
    // A timeout, or a link that failed in onServiceConnected, leaves serviceBinder null and gives
    // false.
    return serviceBinder != null;
  }

  /**
   * 远程AIDL是否已绑定，用于上层使用
   *
   * @return LeaderService绑定结果
   */
  public final boolean isServiceAlive() {
    try {
      // A null binder, or any exception while checking it, counts as not alive.
      IBinder remote = serviceBinder != null ? serviceBinder.asBinder() : null;
      return (remote != null && remote.isBinderAlive());
    } catch (Throwable throwable) {
      return false;
    }
  }

  /**
   * 远程进程状态监听
   * 进程死亡时收到回调做相应处理
   */
  public final class DeathListener implements IBinder.DeathRecipient {

    public Context context;

    public DeathListener(Context context) {
      this.context = context;
    }

    /**
     * 远程进程死亡监听，触发后断开监听，并在非受限机型上重新发起连接
     */
    @Override
    public final void binderDied() {
      try {
        IBinder remote = serviceBinder != null ? serviceBinder.asBinder() : null;
        if (remote != null && deathRecipient != null) {
          // Detaches the recipient from the old binder before the reference is dropped.
          remote.unlinkToDeath(deathRecipient, 0);
        }
      } catch (Throwable ignored) {
      }
      serviceBinder = null;
      boolean isLimited = isLimit();
      if (!isLimited) {
        // context is the application context passed in by LeaderServiceConnection, and no callback
        // is given for this reconnect.
        bindLeaderService(context, null);
      }
    }
  }


  /**
   * 进程连接状态回调监听回调
   */
  public final class LeaderServiceConnection implements ServiceConnection {

    public final ServiceCallback callback;

    public final Context appContext;

    public LeaderServiceConnection(Context context, ServiceCallback callback) {
      this.callback = callback;
      this.appContext = context.getApplicationContext();
    }


    /**
     * 远程Service成功连接
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
      // The connection arrived, so a new bindLeaderService call may start a bind again if this
      // binder later dies.
      connecting.compareAndSet(true, false);
      boolean linkSuccess = false;

      try {
        // If the binder is already dead or linkToDeath throws, serviceBinder keeps its previous
        // value, but the waiters are still signalled below.
        if (service.isBinderAlive()) {
          deathRecipient = new DeathListener(appContext);
          service.linkToDeath(deathRecipient, 0);
          linkSuccess = true;
        }
      } catch (RemoteException ignored) {
      }

      if (linkSuccess) {
        serviceBinder = LeaderServiceBinder.asInterface(service);
      }

      final ReentrantLock lock = LeaderConnector.this.lock;
      lock.lock();
      try {
        // signalAll must be called while holding the lock that owns the condition.
        connectedCondition.signalAll();
      } finally {
        lock.unlock();
      }

      if (callback != null) {
        // The callback must also be a MultiClickListener, or the cast throws; the task runs on the
        // StatisticsCore executor rather than on the thread that delivers this event.
        StatisticsCore.SingletonHolder.INSTANCE.execute(new ConnectedCallbackTask((MultiClickListener) callback));
      }

    }

    /**
     * 远程Service连接断开
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
      connecting.compareAndSet(true, false);
      // Only the binder is cleared here; this path starts no rebind, unlike DeathListener.
      serviceBinder = null;
    }

  }

  /**
   * Android 10/11 的小米、红米机型上不自动重连
   */
  private boolean isLimit() {
    String brand = Build.BRAND;
    String release = Build.VERSION.RELEASE;
    // The brand is compared ignoring case, but the release must match exactly, so "10" is excluded
    // and "10.0" is not.
    boolean isLimited = ("xiaomi".equalsIgnoreCase(brand) || "redmi".equalsIgnoreCase(brand))
        && ("11".equals(release) || "10".equals(release));
    return isLimited;
  }

}
