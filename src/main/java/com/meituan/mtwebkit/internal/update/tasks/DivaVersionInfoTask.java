/*
 * Asks diva for the mtwebview resource that matches the process's bitness and produces its integer
 * version code. fetch never sets the result itself: DivaVersionCallback completes it when the
 * answer arrives. The result is null when there is no valid version, and an error when the query
 * fails.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.h;
import com.meituan.met.mercury.load.core.m;
import com.meituan.mtwebkit.internal.AppContextProvider;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.Task;
import com.meituan.mtwebkit.internal.task.TaskException;
import com.meituan.mtwebkit.internal.task.TaskResult;

import java.util.Collections;
import java.util.List;

public class DivaVersionInfoTask extends Task<Integer> {
    @Depend
    private InitDivaEnvTask initDivaEnvTask;
    @Depend
    private DivaParamTask divaParamTask;

    @Override
    public final void fetch(TaskResult<Integer> result) throws TaskException {
        // 只为阻塞使用
        initDivaEnvTask.getResult();
        h loader = m.b("mtwebview");
        DDLoadParams params = new DDLoadParams(0);
        // The extra params come from DivaParamTask; the raw List cast is needed because that
        // task's result is typed as Object.
        params.extraParams = (List) divaParamTask.getResult();
        loader.i(Collections.singleton(AppContextProvider.is64Bit() ? "mtwebview_64" : "mtwebview_32"), params, new DivaVersionCallback(result));
    }
}
