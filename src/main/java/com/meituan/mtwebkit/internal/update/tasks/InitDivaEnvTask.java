/*
 * Prepares diva before any version query: it passes the app context and the env info, wrapped in
 * EnvInfoParams, to the diva setup call. It then sets the flag on the "mtwebview" object from the
 * test-environment pref and returns true.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.met.mercury.load.core.h;
import com.meituan.met.mercury.load.core.m;
import com.meituan.mtwebkit.internal.AppContextProvider;
import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.env.EnvInfo;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.Task;

public class InitDivaEnvTask extends Task{
    @Depend
    private MTWebViewEnvInfoTask envInfoTask;
    @Override
    public final Object execute() throws Throwable {
        EnvInfo envInfo = envInfoTask.getResult();
        m.c(AppContextProvider.getContext(),new EnvInfoParams(envInfo));
        h loader = m.b("mtwebview");
        // Both branches assign the flag, so a stored false or a missing pref resets any earlier
        // true.
        if(MTWebViewConfigManager.prefs.getBoolean("mt_webview_diva_test_env_key", false)) {
            loader.c = true;
        }else {
            loader.c = false;
        }

        return true;
    }
}
