/*
 * Adds an alias to a Pike client, using the session's cached alias set to skip a server bind when
 * the runtime alias cache is on. Cache misses, a disabled cache or an excluded alias all go to
 * PikeBaseClient.bindAlias. When add is false, the task only reports success and logs.
 */
package com.dianping.sdk.pike;

import com.dianping.sdk.pike.service.MainThreadDispatcher;
import com.dianping.sdk.pike.service.PikeSession;

import java.util.Collections;

public final class AliasTask implements Runnable {
    public final PikeBaseClient client;
    public final String alias;
    public final boolean add;
    public final SendCallback callback;

    public AliasTask(PikeBaseClient client, String alias) {
        this.client = client;
        this.alias = alias;
        this.add = true;
        this.callback = null;
    }

    @Override
    public void run() {
        // The exclude check comes first, so an excluded alias always reaches the server even if it
        // is already cached.
        if (!PikeRuntimeConfig.aliasCacheEnabled || PikeRuntimeConfig.aliasCacheExcludes.contains(alias)) {
            PikeBaseClient.bindAlias(client, alias, add, callback);
            return;
        }

        if (add) {
            //是否已经添加
            PikeSession session = client.session;
            // On a cache hit there is no network bind, but storeAlias still records the alias as a
            // one-element list under the current bzId before success is reported.
            if (session.info.aliasSet.contains(alias)) {
                client.session.storeAlias(client.config.getBzId(), Collections.singletonList(alias));
                MainThreadDispatcher.getInstance().notifySuccess(callback, "add alias success");
                PikeLog.log("PikeBaseClient", "add alias success in client cache, bizId: " + client.config.getBzId() + ", alias: " + alias);
                return;
            }
            PikeBaseClient.bindAlias(client, alias, add, callback);
        } else {
            //remove
            //直接返回
            MainThreadDispatcher.getInstance().notifySuccess(callback, "remove alias success");
            PikeLog.log("PikeBaseClient", "remove alias success in client cache, bizId: " + client.config.getBzId() + ", alias: " + alias);
        }
    }
}
