/*
 * Main-looper handler that turns upload status messages into calls to
 * Logan.onListenerUploadLogStatus.
 */
package com.dianping.networklog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class UploadStatusHandler extends Handler {
    public UploadStatusHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // Code 273 carries the status code in arg1 and the file as a String in obj; every
            // other code is ignored.
            case 273:
                int code = msg.arg1;
                String file = (String) msg.obj;
                Logan.onListenerUploadLogStatus(file, code);
                break;
            default:
        }
    }
}
