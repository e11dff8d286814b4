/*
 * A deferred startup task. It initializes PikeClient with the global context, the app id and a
 * provider that reads the union id on every call. Then, only in the main process, it creates the
 * adapter and queues a union id update using the union id read during this run.
 */
package com.dianping.sharkpush;

import android.content.Context;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeInitConfig;
import com.sankuai.common.utils.ProcessUtils;

public final class PikeInitTask implements Runnable {
    @Override
    public final void run() {
        Context context = NVGlobal.context();
        int appId = NVGlobal.appId();
        PikeClient.init(new PikeInitConfig(context, appId, new UnionIdProvider()));
        String unionid = NVGlobal.unionid();
        boolean debugEnabled = SharkPushManager.debugEnabled;
        if (ProcessUtils.isMainProcess(NVGlobal.context())) {
            SharkPushPikeAdapter.getInstance();
            PikeClient.execute(new UnionIdUpdateTask(unionid));
        }
    }

    public static final class UnionIdProvider implements PikeClient.UnionIdGetter {
        @Override
        public final String unionid() {
            // Reading NVGlobal on each call lets PikeClient see union id changes made after init.
            return NVGlobal.unionid();
        }
    }
}
