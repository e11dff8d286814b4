/**
 * Stand-in for the maker's WebView engine update: the engine version its download service offers.
 * The engine and its download service are not in this build: no version is offered (null).
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.task.Task;
import com.meituan.mtwebkit.internal.update.model.VersionInfo;

public class DDVersionInfoTask extends Task<VersionInfo> {
    @Override
    public VersionInfo execute() {
        return null;
    }
}
