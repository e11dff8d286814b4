/*
 * Base callback for response-lag trackers: they receive page resumes and response start and end
 * keyed by an int page index, and they count as disabled unless a subclass overrides isEnable.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;

public abstract class RespondLaggyListener {
    // 记录页面在resume生命周期已经添加
    public abstract void onPageResumed(Activity activity, int index);

    // 界面响应的开始
    public abstract void onResponseStart(int index, long delayInput);

    // 界面响应的结束
    public abstract void onResponseEnd(int index, long delayInput);
    public boolean isEnable() {
        return false;
    }
}
