/*
 * Moves a request onto the main thread. requestPermission posts it to the guard's main handler
 * when called from another thread, and run then calls the main-thread-only
 * PermissionManager.enqueue.
 */
package com.meituan.android.privacy.interfaces.def.permission;

public final class RequestRunnable implements Runnable {

    public final PermissionManager manager;
    public final PermissionRequestQueue queue;
    public final PermissionRequest request;

    public RequestRunnable(PermissionManager manager, PermissionRequestQueue queue, PermissionRequest request) {
        this.manager = manager;
        this.queue = queue;
        this.request = request;
    }

    @Override
    public final void run() {
        manager.enqueue(queue, request);
    }
}
