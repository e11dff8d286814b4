/*
 * Routes tunnel request callbacks to the pending request that the given SharkTunnelService keeps
 * under each task's data key. Start and success both resolve that entry with no error, and failure
 * resolves it with the channel exception. Data events store the value as the request's connection
 * id, and errors are only logged.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.RequestTask;
import com.dianping.nvnetwork.ResultCallback;
import com.dianping.nvtunnelkit.exception.ChannelException;
import com.dianping.nvtunnelkit.exception.TunnelKitException;
import com.dianping.nvtunnelkit.logger.Logger;

public final class SharkResponseCallback implements ResultCallback {
    public final SharkTunnelService manager;

    public SharkResponseCallback(SharkTunnelService manager) {
        this.manager = manager;
    }

    @Override
    public void onStart(RequestTask task) {
        onSuccess(task);
    }

    @Override
    public void onSuccess(RequestTask task) {
        // Tasks with no entry in pendingRequests are ignored; because onStart calls this method
        // too, a start event already resolves the entry as a success.
        SharkTunnelService.PendingRequest pending = manager.pendingRequests.get(task.data);
        if (pending != null) {
            pending.handleResult(task, null);
        }
    }

    @Override
    public void onData(RequestTask task, String value) {
        SharkTunnelService.PendingRequest pending = manager.pendingRequests.get(task.data);
        if (pending != null && pending.request != null) {
            pending.request.setConnectionId(value);
        }
    }

    @Override
    public void onFailure(RequestTask task, ChannelException e) {
        SharkTunnelService.PendingRequest pending = manager.pendingRequests.get(task.data);
        if (pending != null) {
            pending.handleResult(task, e);
        }
    }

    @Override
    public void onError(Throwable error) {
        Logger.error(SharkTunnelService.TAG, "onError...", error);
        boolean tunnelError = error instanceof TunnelKitException;
    }
}
