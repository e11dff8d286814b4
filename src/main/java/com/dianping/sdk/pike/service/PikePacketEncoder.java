/*
 * Wraps each outgoing request body in a secure frame of the Pike binary upstream type and encodes
 * it with the owning tunnel's protocol. When the remote config's compress type is 5, the body is
 * gzipped, and the compressed bytes are kept only if they are strictly shorter than the original.
 * The start and finish hooks do nothing.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvbinarytunnel.ByteBufferMessage;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.tnold.BaseTunnel;
import com.dianping.nvnetwork.tnold.RoutePath;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipUtils;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.nvtunnelkit.logger.Logger;
import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.util.PikeErrorReporter;

public final class PikePacketEncoder extends RoutePath<PikeConnection, TunnelRequest> {

    public PikePacketEncoder(PikeTunnel tunnel) {
        super(tunnel);
    }

    @Override
    public final void onStart(PikeConnection connection) {
    }

    @Override
    public final void onFinish(PikeConnection connection) {
    }

    @Override
    public final Object encode(PikeConnection connection, TunnelRequest request) throws Exception {
        SecureProtocolData secureData = new SecureProtocolData();
        secureData.flag = SecureProtocol.DataPacketType.PIKE_BINARY_UP.getType();
        secureData.isSecure = true;

        byte[] source = request.body;
        if (PikeRemoteConfig.compressType == 5) {
            byte[] data;
            try {
                data = GzipUtils.compress(source);
                // 如果压缩后长度大于源数据长度，则直接用源数据
                if (data.length >= source.length) {
                    data = source;
                }
            } catch (Throwable e) {
                // A compression failure is reported and logged, and the raw body is then sent
                // instead of failing the request.
                PikeErrorReporter.report("pike_err", -6, 0, 0, 0, "", Logger.getStackTrace(e));
                PikeLog.error("PikePacker", "compress failed.", e);
                data = source;
            }
            // Example: a 100-byte body that gzips to 60 bytes is sent as 60 bytes with zip 5. One
            // that gzips to 120 bytes falls back to the raw body, and because the lengths are then
            // equal, zip is -1.
            secureData.zip = (data.length < source.length) ? 5 : -1;
            secureData.source = data;
        } else {
            secureData.zip = -1;
            secureData.source = source;
        }

        return new ByteBufferMessage(((BaseTunnel) this.data).protocol.encode(secureData));
    }
}
