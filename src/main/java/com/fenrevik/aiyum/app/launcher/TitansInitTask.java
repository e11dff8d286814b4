/*
 * Launch task that starts the web container. It initialises Titans with a TitansAppAdaptor for the
 * application, registers the JS bridge performer, gives the KNB runtime the application context
 * and installs the bridge config.
 */
package com.fenrevik.aiyum.app.launcher;

import android.app.Application;

import com.dianping.titans.bridge.BridgeConfigManager;
import com.dianping.titans.js.BridgeManager;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.meituan.android.knb.KNBRuntime;
import com.sankuai.titans.base.Titans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@MarkLaunchTask
public final class TitansInitTask extends MarkTask {

  /**
   * 获取此Task执行机会
   */
  @Override
  public final int opportunity() {
    return -1;
  }

  /**
   * 获取依赖的Task
   */
  @Override
  public List<Class<? extends MarkTask>> taskDependencies() {
    List<Class<? extends MarkTask>> list = new ArrayList<>();

    list.add(com.meituan.mark.ability.horn.HornInitTask.class);

    return Collections.unmodifiableList(list);
  }

  @Override
  public boolean isAnchors() {
    return true;
  }

  /**
   * Task的具体执行
   *
   * @param application
   *     Application
   */
  @Override
  public final void execute(Application application) {
    Titans.init(application, new TitansAppAdaptor(application));
    BridgeManager.init(jsbPerformer);
    KNBRuntime.getRuntime().setContext(application);
    BridgeConfigManager.setBridgeConfig(bridgeConfig);
  }

  /**
   * Field initialisers run when the task is constructed, even though they are declared after
   * execute, so both fields are set before execute is called.
   */
  private final JsbPerformerImpl jsbPerformer = new JsbPerformerImpl();

  private final BridgeConfigImpl bridgeConfig = new BridgeConfigImpl();
}
