/*
 * Picks the latest MTWebView version code from one of two sources, chosen by the use-diva-download
 * flag. When the flag is set it uses the diva lookup; otherwise it uses the currentVersion field
 * of DDVersionInfoTask's VersionInfo. A missing answer from either source gives null.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.Task;
import com.meituan.mtwebkit.internal.task.TaskException;
import com.meituan.mtwebkit.internal.task.TaskResult;
import com.meituan.mtwebkit.internal.update.model.VersionInfo;

public class MTWebViewVersionInfoTask extends Task<Integer> {

    @Depend
    private IsUseDivaDownloadTask isUseDivaDownloadTask;

    @Depend
    private DivaVersionInfoTask divaVersionInfoTask;

    @Depend
    private DDVersionInfoTask ddVersionInfoTask;

    @Override
    public final void fetch(TaskResult<Integer> result) throws TaskException {
       Integer versionCode;
        // Only the branch that is chosen has its getResult called here.
        if ((Boolean) isUseDivaDownloadTask.getResult()) {
            versionCode = divaVersionInfoTask.getResult();
        } else {
            VersionInfo versionInfo = ddVersionInfoTask.getResult();
            // A null VersionInfo maps to a null version code rather than an error.
            versionCode = versionInfo == null ? null : Integer.valueOf(versionInfo.currentVersion);
        }
        result.setResult(versionCode);
    }
}
