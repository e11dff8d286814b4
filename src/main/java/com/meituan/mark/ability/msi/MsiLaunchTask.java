/*
 * Launch task that connects the MSI runtime to Mark's host data at startup, after EnvironmentTask,
 * in the main process and four miniApp processes. execute first fills the MsiGlobals fields once
 * per process under a class lock: it opens the runtime config storage and registers Horn config
 * callbacks. Then, on every call, it installs the raw network call factory, a net config holding
 * MsiNetConfigProvider, the host context and the location factory. The debug flag read from
 * storage in the locked block is then overwritten by Mark.debug() and written back, so the next
 * start in that process reads the latest flag.
 */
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
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.util.AndroidConfig;
import com.meituan.msi.util.AndroidConfigCallback;
import com.meituan.msi.util.CommonConfig;
import com.meituan.msi.util.CommonConfigCallback;
import com.meituan.msi.util.ExtraConfig;
import com.meituan.msi.util.ExtraConfigCallback;
import com.meituan.msi.util.FeConfigCallback;
import com.meituan.msi.util.FixSystemInfoConfigCallback;
import com.meituan.msi.util.GrayscaleCallback;
import com.meituan.msi.util.HornMapConfigCallback;
import com.meituan.msi.util.MsiFeConfig;
import com.meituan.msi.util.NestedPagePreloadHornConfig;
import com.meituan.msi.util.RawRequestHolder;
import com.meituan.msi.util.SystemInfoConfig;
import com.sankuai.meituan.kernel.net.msi.config.NetConfig;
import com.sankuai.meituan.kernel.net.msi.config.NetConfigHolder;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@MarkLaunchTask
public class MsiLaunchTask extends MarkTask {

  @Override
  public final boolean supportMultipleProcess() {
    return true;
  }

  @Override
  public final String[] specifiedProcesses() {
    // Process names this task runs in: "main" plus miniApp processes 0 to 3; any process not
    // listed here is not covered.
    return new String[] {"main", ":miniApp0", ":miniApp1", ":miniApp2", ":miniApp3"};
  }

  @Override
  public final boolean isAnchors() {
    return true;
  }

  @Override
  public final List<Class<? extends MarkTask>> taskDependencies() {
    // Builds a one-element read-only list, so this task is ordered after EnvironmentTask;
    // requireNonNull rejects a null entry before it reaches the list.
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
    CIPStorageCenter previousStorage = MsiGlobals.cipStorage;
    // Synchronized on the class so two callers cannot both pass the initialized check. Only the first call
    // per process sets the context, provider and storage.
    synchronized (MsiGlobals.class) {
      if (!MsiGlobals.initialized) {
        Context applicationContext = context.getApplicationContext();
        // Falls back to the passed Application when getApplicationContext returns null, so
        // appContext is never left null here.
        MsiGlobals.appContext = applicationContext == null ? context : applicationContext;
        MsiGlobals.initialized = true;
        MsiGlobals.providerFactory = msiAppInfoProvider;
        // Opens the "msi_runtime_config" store with mode 2; when this returns null, debugEnabled
        // keeps its prior value and the write at the end of execute is skipped.
        CIPStorageCenter storage = CIPStorageCenter.instance(context, "msi_runtime_config", 2);
        MsiGlobals.cipStorage = storage;
        if (storage != null) {
          MsiGlobals.debugEnabled = storage.getBoolean("msi_debug", false);
        }
        // reads the config holders' static fields, which loads each class before its Horn callback is registered
        GrayscaleCallback grayscaleCallback = GrayscaleCallback.INSTANCE;
        // The same GrayscaleCallback instance is passed to both accessCache and register for this
        // key.
        Horn.accessCache("msi_grayscale_release_config_android", grayscaleCallback);
        Horn.register("msi_grayscale_release_config_android", grayscaleCallback);
        Gson samplingGson = ExtraConfig.gson;
        Horn.register("msi_dynamic_sampling_config", new ExtraConfigCallback());
        Map<String, Object> migrateConfig = CommonConfig.configMap;
        Horn.register("msi_migrate_config_android", new CommonConfigCallback());
        Gson bugfixGson = SystemInfoConfig.gson;
        Horn.register("msi_bugfix_config_android", new FixSystemInfoConfigCallback());
        // The embed and nested-page preload keys each get their own new HornMapConfigCallback
        // instance.
        Horn.register("msi_embed_config_android", new HornMapConfigCallback());
        Gson configGson = AndroidConfig.gson;
        Horn.register("msi_config_android", new AndroidConfigCallback());
        MsiFeConfig.FeConfigData feConfig = MsiFeConfig.current;
        Horn.register("msi_config_fe", new FeConfigCallback());
        Gson preloadGson = NestedPagePreloadHornConfig.gson;
        Horn.register("msi_nestedpage_preload_list", new HornMapConfigCallback());
      }
    }

    // Runs on every execute call, outside the lock, so the raw call factory is replaced each time;
    // the cast throws ClassCastException if the "defaultnvnetwork" entry is of another type.
    RawRequestHolder.rawRequest = (RawCall.CallFactory) l.c("defaultnvnetwork");
    NetConfigHolder netConfigHolder = NetConfigHolder.getInstance();
    NetConfig.Builder builder = new NetConfig.Builder();
    builder.msiSettings = new MsiNetConfigProvider();
    NetConfig netConfig = new NetConfig();
    // Only the provider from the builder is carried over; callFactory stays null.
    netConfig.callFactory = null;
    netConfig.msiSettings = builder.msiSettings;
    Objects.requireNonNull(netConfigHolder);
    // Replaces whatever config the shared holder had before; requireNonNull fails fast if
    // getInstance returned null.
    netConfigHolder.config = netConfig;

    MsiGlobals.defaultContextProvider = new MsiHostContext();
    MsiGlobals.locationFactory = new MsiLocationFactory();
    MsiGlobals.defaultLogLevel = Mark.props().catAppId();
    // Overwrites the value read from storage in the locked block, so the stored flag only applies
    // until this line runs.
    boolean debug = MsiGlobals.debugEnabled = Mark.debug();
    CIPStorageCenter runtimeStorage = MsiGlobals.cipStorage;
    if (runtimeStorage != null) {
      // Persists the current flag for the next process start; skipped when the store could not be
      // opened at init.
      runtimeStorage.setBoolean("msi_debug", debug);
    }
  }
}
