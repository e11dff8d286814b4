/** Stand-in for the maker's old tunnel compression: encodes a request's head (url and headers, as JSON), gzip-compressed when its type is gzip and compression is on. */
package com.dianping.nvnetwork.tnold.zip;

import com.dianping.nvnetwork.TunnelRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class CompressStrategy extends CompressCodec {
    public CompressStrategy(boolean gzip) {
        super(gzip);
    }

    @Override
    public byte[] compress(TunnelRequest request, boolean enabled) throws Exception {
        JSONObject head = new JSONObject();
        head.put("url", request.url);
        JSONObject headers = new JSONObject();
        if (request.headers != null) {
            for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        head.put("headers", headers);
        return record(head.toString().getBytes(StandardCharsets.UTF_8), enabled);
    }
}
