/*
 * Posted by PushActivityCallbacks on foreground; calls g.b with false.
 */
package com.meituan.mark.ability.push;

import com.dianping.base.push.pushservice.g;

public final class PushStopRunnable implements Runnable {
    @Override
    public void run() {
        // 设置程序前后台状态
        g.b(false);
    }
}
