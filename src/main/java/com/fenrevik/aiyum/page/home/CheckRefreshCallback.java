/*
 * Receives the outcome of the checkRefresh call and hands it to HomeCheckRefreshAction, along with
 * the refresh sequence number, queryId and two snapshot values captured when the request was made.
 * The action runs only while the weakly held fragment is still alive.
 */
package com.fenrevik.aiyum.page.home;

import com.fenrevik.aiyum.data.CheckRefreshDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.function.BiConsumer;

/**
 * Callback for checkRefresh API.
 */
public final class CheckRefreshCallback implements BiConsumer {
    /**
     * Weak, so a pending network callback does not keep the fragment reachable.
     */
    public final WeakReference fragmentRef;
    public final long requestId;
    public final String queryId;
    public final long timestamp;
    public final long version;

    public CheckRefreshCallback(WeakReference fragmentRef, long requestId, String queryId, long timestamp, long version) {
        this.fragmentRef = fragmentRef;
        this.requestId = requestId;
        this.queryId = queryId;
        this.timestamp = timestamp;
        this.version = version;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        WeakReference weakReference = this.fragmentRef;
        long requestId = this.requestId;
        // timestamp becomes the action's epoch and version becomes its tabId; further down the
        // chain these are compared with requestGeneration and resumeCount respectively.
        HomeCheckRefreshAction action = new HomeCheckRefreshAction(requestId, (Throwable) obj2, (CheckRefreshDTO) obj, this.queryId, this.timestamp, this.version);
        ThreadUtil.runWhenFragmentAlive(weakReference, action);
    }
}
