/** Stand-in for the maker's WebView engine on the system WebView: each engine port and the system port it wraps. */
package com.meituan.mtwebkit.internal.system;

import android.webkit.WebMessagePort;

import com.meituan.mtwebkit.MTWebMessagePort;

import java.util.Map;
import java.util.WeakHashMap;

public final class MessagePortMap {
    public static final Map<MTWebMessagePort, WebMessagePort> systemPorts =
            java.util.Collections.synchronizedMap(new WeakHashMap<MTWebMessagePort, WebMessagePort>());

    private MessagePortMap() {
    }
}
