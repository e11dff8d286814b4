/*
 * Launch task, run after FingerprintInitTask, that sets up passport. It sets the join key, fills
 * the two Application slots if they are empty, registers the passport lifecycle callbacks and
 * installs the host's providers into PluginManager. The network and fingerprint providers are set
 * on every run, while the city, image and KNB scheme providers go only into empty slots, so
 * earlier ones win. Finally it subscribes LoginEventHandler so login and update events flow into
 * Mark's environment.
 */
package com.meituan.mark.ability.passport;

import android.app.Application;

import com.meituan.android.singleton.c_2;
import com.meituan.mark.ability.fingerprint.FingerprintInitTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.UserCenter;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.utils.PassportLifeCycleCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@MarkLaunchTask
public class PassportLaunchTask extends MarkTask {

  @Override
  public final boolean isAnchors() {
    return true;
  }

  @Override
  public final List<Class<? extends MarkTask>> taskDependencies() {
    Object[] tasks = new Object[1];
    int i = 0;
    tasks[0] = FingerprintInitTask.class;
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
    new PassportConfig.a<>()
        .a(Mark.props().passportJoinKey());
    // Each slot is set only while still null, so a context stored earlier in the process is kept.
    if (c_2.a == null) {
      c_2.a = context;
    }
    if (com.meituan.android.singleton.a.a == null) {
      com.meituan.android.singleton.a.a = context;
    }
    context.registerActivityLifecycleCallbacks(PassportLifeCycleCallbacks.getInstance());

    PluginManager pluginManager = PluginManager.getInstance();
    pluginManager.setNetworkConfig(new PassportOkNvProvider());
    pluginManager.setFingerprintProvider(new PassportFingerprintProvider());

    // each provider is only set when none has been set before
    PassportCityProvider cityProvider = new PassportCityProvider();
    // When a provider is already present, compareAndSet returns false and leaves it in place, and
    // the new instance is dropped; the same holds for the two slots below.
    if (!pluginManager.cityProviderRef.compareAndSet(null, cityProvider)) {
      Objects.toString(pluginManager.cityProviderRef.get());
    }
    PassportImageLoader imageLoader = new PassportImageLoader(context);
    if (!pluginManager.imageLoaderRef.compareAndSet(null, imageLoader)) {
      Objects.toString(pluginManager.imageLoaderRef.get());
    }
    PassportKnbSchemeProvider knbSchemeProvider = new PassportKnbSchemeProvider();
    if (!pluginManager.knbSchemeRef.compareAndSet(null, knbSchemeProvider)) {
      Objects.toString(pluginManager.knbSchemeRef.get());
    }

    // The handler keeps the Application so it can read the login type from UserCenter on each
    // event.
    UserCenter.getInstance(context).loginEventObservable().subscribe(new LoginEventHandler(context));
  }
}
