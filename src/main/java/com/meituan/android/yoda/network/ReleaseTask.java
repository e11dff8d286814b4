/*
 * Releasable that tells the requester's Retrofit client to release its resources using the
 * application context.
 */
package com.meituan.android.yoda.network;

import android.content.Context;

import com.meituan.android.yoda.interfaces.Releasable;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;

public final class ReleaseTask implements Releasable {

    public final MobileNetRequester service;
    public final Context context;

    public ReleaseTask(MobileNetRequester service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void release() {
        // The context must be non-null; only its application context is passed on.
        Context applicationContext = context.getApplicationContext();
        // The client is read and released while holding the requester's monitor, so this cannot
        // interleave with other code synchronizing on the same requester.
        synchronized (service) {
            RetrofitClient client = service.retrofitClient;
            if (client != null) {
                client.release(applicationContext);
            }
        }
    }

}
