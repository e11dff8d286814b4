/*
 * Launch task, run after MtGuardLaunchTask in every process, that installs the network factory and
 * starts it with the Application and a NetworkEnvConfig. The factory goes into the shared slot l.a
 * only when that slot is empty, and it is initialised only while f() returns false; both
 * conditions are checked again under the lock l.b. A factory already in place is kept and reused.
 * Last, it registers CityIdChangeListener so later cityId updates reach it.
 */
package com.meituan.mark.ability.network;

import android.app.Application;

import com.meituan.android.singleton.l;
import com.meituan.mark.ability.mtguard.MtGuardLaunchTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.c_2;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@MarkLaunchTask
public class NetworkLaunchTask extends MarkTask {

  @Override
  public final boolean supportMultipleProcess() {
    return true;
  }

  @Override
  public final boolean isAnchors() {
    return true;
  }

  @Override
  public final List<Class<? extends MarkTask>> taskDependencies() {
    Object[] tasks = new Object[1];
    int i = 0;
    tasks[0] = MtGuardLaunchTask.class;
    ArrayList list = new ArrayList<>(1);
    for (; i < 1; i++) {
      Object task = tasks[i];
      Objects.requireNonNull(task);
      list.add(task);
    }
    return Collections.unmodifiableList(list);
  }

  @Override
  public final int opportunity() {
    return -2;
  }

  @Override
  public final int priority() {
    return 2000;
  }

  @Override
  public final void execute(final Application context) {
    INetFactoryImpl netFactory = new INetFactoryImpl();
    NetworkEnvConfig envConfig = new NetworkEnvConfig();

    INetFactory previousFactory = l.a;
    if (l.a == null || l.a != netFactory) {
      synchronized (l.b) {
        // Rechecked under the lock so that when two threads race here, only the first factory
        // stays in the slot.
        if (l.a == null) {
          l.a = netFactory;
        }
      }
    }

    // Reads the slot again, so a factory placed by another caller is the one that gets
    // initialised.
    INetFactory sinetInstance = l.a;
    if (sinetInstance != null && !sinetInstance.f()) {
      synchronized (l.b) {
        // Rechecked under the same lock, so d runs only while f() still returns false after the
        // lock is taken.
        if (!sinetInstance.f()) {
          c_2 params = new c_2();
          params.a = context;
          params.b = envConfig;
          sinetInstance.d(params);
        }
      }
    }

    // The listener keeps the Application to pass along with each new city id.
    Mark.registerEnvironmentListener("cityId", new CityIdChangeListener(context));
  }
}
