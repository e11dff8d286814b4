/*
 * Posted by PushActivityCallbacks on background; calls g.b with true.
 */
package com.meituan.mark.ability.push;

import com.dianping.base.push.pushservice.g;

public final class PushStartRunnable implements Runnable {
    @Override
    public void run() {
        // 设置程序前后台状态
        g.b(true);
    }
}
