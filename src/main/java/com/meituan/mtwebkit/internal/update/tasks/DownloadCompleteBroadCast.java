/*
 * Sends a broadcast with the action "com.meituan.mtwebkit.downloadCompleteReceiver" and no extras
 * through the app context, then returns true.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import android.content.Intent;

import com.meituan.mtwebkit.internal.AppContextProvider;
import com.meituan.mtwebkit.internal.task.Task;

public class DownloadCompleteBroadCast extends Task {
    @Override
    public final Object execute() throws Throwable {
        Intent intent = new Intent("com.meituan.mtwebkit.downloadCompleteReceiver");
        AppContextProvider.getContext().sendBroadcast(intent);
        return true;
    }
}
