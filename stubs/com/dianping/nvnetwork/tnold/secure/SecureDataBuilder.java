/** Stand-in for the maker's old tunnel handshake: the secure-init packet, carrying the app identity (as JSON) when there is one. */
package com.dianping.nvnetwork.tnold.secure;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class SecureDataBuilder {
    private SecureDataBuilder() {}

    public static SecureProtocolData build(SecureAppInfo info) throws JSONException {
        SecureProtocolData data = new SecureProtocolData();
        data.flag = SecureProtocol.DataPacketType.SECURE_INIT.getType();
        data.isSecure = true;
        if (info != null) {
            JSONObject json = new JSONObject();
            json.put("appId", info.appId);
            json.put("appVersion", info.appVersion);
            json.put("unionId", info.unionId);
            data.securePayload = json.toString().getBytes(StandardCharsets.UTF_8);
        }
        return data;
    }
}
