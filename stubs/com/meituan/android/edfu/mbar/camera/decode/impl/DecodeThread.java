/** Stand-in for the maker's QR scanner SDK: the decode thread; its handler runs each DecodeTask posted with what 2. */
package com.meituan.android.edfu.mbar.camera.decode.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class DecodeThread extends HandlerThread {
    public static final int MSG_DECODE = 2;
    public final Handler handler;

    public DecodeThread() {
        super("mbar-decode");
        start();
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE && msg.obj instanceof DecodeTask) {
                    ((DecodeTask) msg.obj).run();
                }
            }
        };
    }
}
