/** Stand-in for the maker's WebView engine update: runs the update check and reports it with what started it; its result is the check's. */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.reporter.ReportHelper;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.Task;

import java.util.HashMap;
import java.util.Map;

public class CheckUpdateReportTask extends Task<Object> {
    @Depend
    private CheckUpdateExternalEnvInfoTask envInfoTask;
    @Depend
    private CheckUpdateTask checkUpdateTask;

    @Override
    public Object execute() throws Throwable {
        Object result = checkUpdateTask.getResult();
        Map<String, Object> params = new HashMap<>(envInfoTask.getResult());
        params.put("updated", result != null);
        ReportHelper.report("mtwebview_check_update", params, ReportHelper.getReportTag());
        return result;
    }
}
