/** Stand-in for the maker's network SDK (NV): the debug panel's event bus (which channel a request took); events are logged. */
package com.dianping.nvnetwork.debug;

import android.util.Log;

import com.dianping.nvnetwork.NVGlobal;

public final class DebugEventBus {
    private DebugEventBus() {
    }

    public static void post(int event, Object data) {
        if (NVGlobal.debug()) {
            Log.d("DebugEventBus", "event " + event + (data != null ? " " + data : ""));
        }
    }
}
