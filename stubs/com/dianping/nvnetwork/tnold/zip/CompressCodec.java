/** Stand-in for the maker's old tunnel compression: encodes a request's body, gzip-compressed (java.util.zip) when its type is gzip and compression is on. */
package com.dianping.nvnetwork.tnold.zip;

import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipUtils;

public class CompressCodec {
    public final boolean gzip;
    private final CompressResult result = new CompressResult();

    public CompressCodec(boolean gzip) {
        this.gzip = gzip;
    }

    public byte[] compress(TunnelRequest request, boolean enabled) throws Exception {
        return record(request.body == null ? new byte[0] : request.body, enabled);
    }

    /** Compresses the bytes when this codec is gzip and compression is on, and records the sizes. */
    protected final byte[] record(byte[] raw, boolean enabled) throws Exception {
        byte[] out = gzip && enabled && raw.length > 0 ? GzipUtils.compress(raw) : raw;
        result.rawSize = raw.length;
        result.compressedSize = out.length;
        return out;
    }

    public CompressResult getResult() {
        return result;
    }
}
