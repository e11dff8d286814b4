package com.meituan.android.common.locate.util;

import com.sankuai.android.jarvis.Jarvis;

/** Stand-in for the maker's locate SDK background task: execute runs runInBackground on its own thread and hands the result to onResult there. */
public abstract class LocateTask {

    public abstract Object runInBackground();

    public abstract void onResult(Object result);

    public void execute() {
        Jarvis.newThread("locate_task", new Runnable() {
            @Override
            public void run() {
                onResult(runInBackground());
            }
        }).start();
    }
}
