/*
 * Applies a new union id to the adapter. Empty or unchanged values are ignored. Otherwise the id
 * is stored on the adapter, and an AliasTask carrying it runs on every client that checkAvailable
 * accepts. PikeInitTask queues this task through PikeClient.execute.
 */
package com.dianping.sharkpush;

import android.text.TextUtils;

import com.dianping.nvtunnelkit.utils.StringUtils;
import com.dianping.sdk.pike.AliasTask;
import com.dianping.sdk.pike.PikeBaseClient;
import com.dianping.sdk.pike.PikeContext;

import java.util.Map;

public final class UnionIdUpdateTask implements Runnable {
    public final String unionId;

    public UnionIdUpdateTask(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public final void run() {
        SharkPushLog.log("SharkPush", "updateUnionid() newUnionid: " + unionId);
        SharkPushPikeAdapter adapter = SharkPushPikeAdapter.getInstance();
        String unionid1 = unionId;
        // Returning early on an unchanged id means repeating an update with the same id sends no
        // new alias.
        if (TextUtils.isEmpty(unionid1) || unionid1.equals(adapter.unionId)) {
            return;
        }
        SharkPushLog.log("SharkPushPikeAdapter", "update unionId: " + unionid1);
        // The id is stored before the client check. Even with no clients, it is kept, and a later
        // update with the same id is skipped.
        adapter.unionId = unionid1;
        if (adapter.clients.size() <= 0) {
            return;
        } else {
            for (Map.Entry<String, PikeContext> entry : adapter.clients.entrySet()) {
                PikeBaseClient context = entry.getValue();
                // Only clients that checkAvailable accepts get the alias. The others are skipped
                // without retry.
                if (context.checkAvailable(null)) {
                    if (StringUtils.isEmpty(unionid1)) {
                        context.notifyError(null, -11, "add alias is null.");
                    } else {
                        context.runTask(new AliasTask(context, unionid1), null);
                    }
                }
            }
        }
    }
}
