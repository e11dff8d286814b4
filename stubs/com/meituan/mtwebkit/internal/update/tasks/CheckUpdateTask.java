/**
 * Stand-in for the maker's WebView engine update: the check that downloads a newer engine package
 * into files/mtwebview. The engine and its download service are not in this build: nothing is
 * downloaded (null), so the package stays whatever is already there.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.task.Task;

public class CheckUpdateTask extends Task<Object> {
    @Override
    public Object execute() {
        return null;
    }
}
