package com.meituan.mark.ability.msi;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.singleton.l;
import com.meituan.mark.ability.environment.EnvironmentTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.msi.c_2;
import com.meituan.msi.util.MsiFeConfig;
import com.meituan.msi.util.NestedPagePreloadHornConfig;
import com.meituan.msi.util.h;
import com.meituan.msi.util.j;
import com.meituan.msi.util.k;
import com.meituan.msi.util.m;
import com.meituan.msi.util.o;
import com.meituan.msi.util.p;
import com.meituan.msi.util.r;
import com.meituan.msi.util.s;
import com.meituan.msi.util.t;
import com.meituan.msi.util.u;
import com.meituan.msi.util.v;
import com.meituan.msi.util.w;
import com.meituan.msi.util.x;
import com.sankuai.meituan.kernel.net.msi.config.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Sets up the msi runtime in the main process and the four mini-app processes, after
 * EnvironmentTask.
 */
@MarkLaunchTask
public class MsiLaunchTask extends MarkTask {

  @Override
  public final boolean supportMultipleProcess() {
    return true;
  }

  @Override
  public final String[] specifiedProcesses() {
    return new String[] {"main", ":miniApp0", ":miniApp1", ":miniApp2", ":miniApp3"};
  }

  @Override
  public final boolean isAnchors() {
    return true;
  }

  @Override
  public final List<Class<? extends MarkTask>> taskDependencies() {
    // EnvironmentTask is the only dependency; the returned list is read-only.
    Object[] tasks = new Object[1];
    int i = 0;
    tasks[0] = EnvironmentTask.class;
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
    return -1;
  }

  @Override
  public final void execute(final Application context) {
    // init msi
    MsiAppInfoProvider msiAppInfoProvider = new MsiAppInfoProvider();
    CIPStorageCenter previousStorage = c_2.a;
    // Synchronized on the class so two callers cannot both pass the c check. Only the first call
    // per process sets the context, provider and storage.
    synchronized (c_2.class) {
      if (!c_2.c) {
        Context applicationContext = context.getApplicationContext();
        // Falls back to the passed Application when getApplicationContext returns null.
        c_2.b = applicationContext == null ? context : applicationContext;
        c_2.c = true;
        c_2.e = msiAppInfoProvider;
        CIPStorageCenter storage = CIPStorageCenter.instance(context, "msi_runtime_config", 2);
        c_2.a = storage;
        if (storage != null) {
          // Restores the debug flag persisted by an earlier launch, false if absent. Mark.debug()
          // below overwrites it on every run.
          c_2.h = storage.getBoolean("msi_debug", false);
        }
        // reads the config holders' static fields, which loads each class before its Horn callback is registered
        p grayscaleCallback = p.a_4;
        Horn.accessCache("msi_grayscale_release_config_android", grayscaleCallback);
        Horn.register("msi_grayscale_release_config_android", grayscaleCallback);
        Gson samplingGson = w.a;
        Horn.register("msi_dynamic_sampling_config", new v());
        Map<String, Object> migrateConfig = u.a;
        Horn.register("msi_migrate_config_android", new t());
        Gson bugfixGson = k.a;
        Horn.register("msi_bugfix_config_android", new j());
        Horn.register("msi_embed_config_android", new m());
        Gson configGson = s.a;
        Horn.register("msi_config_android", new r());
        MsiFeConfig.a feConfig = MsiFeConfig.a;
        Horn.register("msi_config_fe", new o());
        Gson preloadGson = NestedPagePreloadHornConfig.a;
        Horn.register("msi_nestedpage_preload_list", new x());
      }
    }

    // Runs on every call, outside the once-only block.
    h.a = l.c("defaultnvnetwork");
    b_2 netConfigHolder = b_2.a();
    com.sankuai.meituan.kernel.net.msi.config.a.a_2 builder = new com.sankuai.meituan.kernel.net.msi.config.a.a_2();
    builder.b = new MsiNetConfigProvider();
    com.sankuai.meituan.kernel.net.msi.config.a netConfig = new com.sankuai.meituan.kernel.net.msi.config.a();
    // Only the provider from the builder is carried over; field a stays null.
    netConfig.a = null;
    netConfig.b = builder.b;
    Objects.requireNonNull(netConfigHolder);
    netConfigHolder.a = netConfig;

    c_2.i = new MsiHostContext();
    c_2.f = new MsiLocationFactory();
    c_2.d = Mark.props().catAppId();
    // Mark.debug() wins over the restored value and is written back, so the next launch restores
    // this value.
    boolean debug = c_2.h = Mark.debug();
    CIPStorageCenter runtimeStorage = c_2.a;
    // Storage is null when CIPStorageCenter.instance returned null; the flag is then not
    // persisted.
    if (runtimeStorage != null) {
      runtimeStorage.setBoolean("msi_debug", debug);
    }
  }
}
