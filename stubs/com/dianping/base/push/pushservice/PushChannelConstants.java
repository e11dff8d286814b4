/** Stand-in for the maker's push SDK: the push context and the vendor-channel and token hooks. */
package com.dianping.base.push.pushservice;

import android.content.Context;

public final class PushChannelConstants {
    /** Set when push starts; null before. */
    public static volatile Context context;

    private PushChannelConstants() {
    }

    /** Told the push token whenever it is updated. */
    public interface TokenCallback {
        void updatePushToken(String token);
    }

    /** One vendor push channel (honor, huawei, ...). */
    public interface PushChannelCallback {
        void prepare();

        void register(Context context);

        boolean isSupported(Context context);

        int getChannel();
    }
}
