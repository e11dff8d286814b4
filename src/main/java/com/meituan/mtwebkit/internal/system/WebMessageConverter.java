/*
 * Builds platform WebMessage objects from MTWebMessage values, mapping each MT port to its system
 * port through MessagePortMap.systemPorts. The API M requirement matches the platform WebMessage
 * class.
 */
package com.meituan.mtwebkit.internal.system;

import android.os.Build;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import androidx.annotation.RequiresApi;

import com.meituan.mtwebkit.MTWebMessage;
import com.meituan.mtwebkit.MTWebMessagePort;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class WebMessageConverter {

    /**
     * 把MTWebMessage转换成系统的WebMessage
     */
    public static WebMessage toWebMessage(final MTWebMessage mtWebMessage) {
        String data = mtWebMessage.getData();
        MTWebMessagePort[] mtWebMessagePorts = mtWebMessage.getPorts();
        WebMessagePort[] webMessagePorts = null;

        // A null port array stays null. Otherwise slot i is filled from the systemPorts lookup for
        // MT port i, which keeps the ports in order.
        if (mtWebMessagePorts != null) {
            final int length = mtWebMessagePorts.length;
            webMessagePorts = new WebMessagePort[length];
            for (int i = 0; i < length; i++) {
                webMessagePorts[i] = MessagePortMap.systemPorts.get(mtWebMessagePorts[i]);
            }
        }
        return new WebMessage(data, webMessagePorts);
    }
}
