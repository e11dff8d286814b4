/*
 * Chooses a compression strategy and codec for each request from the provider's current compress
 * type. It stamps request.compressType and stores the choice in the compressCodec and compressor
 * fields, and each call overwrites the previous choice. Compression falls back to none when the
 * type is 0, the disabled flag is set, the URL is malformed, or the host is excluded.
 * toProtocolData separately copies the request id and the secure and mac flags into new protocol
 * data.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.tnold.zip.CompressCodec;
import com.dianping.nvnetwork.tnold.zip.CompressCodecFactory;
import com.dianping.nvnetwork.tnold.zip.CompressStrategy;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.nvtunnelkit.logger.LogTag;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TunnelCompressManager<C extends OldTunnelHandler> {

    public static final String logTag = LogTag.create("TNCompressManager");
    public static final CompressStrategy noCompressCodec = CompressCodecFactory.createStrategy(0);
    public static final CompressCodec noCompressor = CompressCodecFactory.createCodec(0);
    public static final CompressStrategy gzipCodec = CompressCodecFactory.createStrategy(2);
    public static final CompressCodec gzipCompressor = CompressCodecFactory.createCodec(2);
    public final ConnectionProvider<C> tunnel;
    public CompressStrategy compressCodec;
    public CompressCodec compressor;
    public boolean compressEnabled;
    public final CompressStrategy defaultCompressor;
    public final HashSet excludedHosts;
    public final AtomicBoolean disabled;

    public TunnelCompressManager(ConnectionProvider<C> tunnel) {
        compressEnabled = tunnel.config.compressEnabled;
        // Strategy 3 is created per manager, unlike the static shared no-compression and gzip
        // instances.
        defaultCompressor = CompressCodecFactory.createStrategy(3);
        List<String> minusList;
        // A null excluded-host list becomes an empty set, so the later contains check always has a
        // set to search.
        if ((minusList = tunnel.config.compressExcludedHosts) == null)
            excludedHosts = new HashSet();
        else
            excludedHosts = new HashSet(minusList);
        disabled = new AtomicBoolean(false);
        this.tunnel = tunnel;
    }

    public final void chooseCompression(TunnelRequest request) {
        int codec = tunnel.compressType.get();
        // Type 0 or a set disabled flag short-circuits before any URL parsing.
        if (codec == 0 || disabled.get()) {
            request.compressType = 0;
            compressCodec = noCompressCodec;
            compressor = noCompressor;
            return;
        }
        String host;
        try {
            // A malformed URL forces no compression instead of failing the request.
            host = new URL(request.url).getHost();
        } catch (MalformedURLException ex) {
            request.compressType = 0;
            compressCodec = noCompressCodec;
            compressor = noCompressor;
            return;
        }
        // listed hosts are always sent uncompressed
        if (excludedHosts.contains(host)) {
            request.compressType = 0;
            compressCodec = noCompressCodec;
            compressor = noCompressor;
            return;
        }
        // The byte cast keeps the low eight bits, so 104 stays 104.
        request.compressType = (byte) codec;
        // Strategy and codec are chosen independently. Type 2 gives gzip for both, type 4 gives
        // the default strategy with the gzip codec, type 5 gives no strategy with the gzip codec,
        // and type 3 gives the default strategy with no codec.
        switch (codec) {
            case 1:
            case 2:
                compressCodec = gzipCodec;
                break;
            case 3:
            case 4:
            case 104:
                compressCodec = defaultCompressor;
                break;
            default:
                compressCodec = noCompressCodec;
                break;
        }
        switch (codec) {
            case 2:
            case 4:
            case 5:
                compressor = gzipCompressor;
                break;
            default:
                compressor = noCompressor;
                break;
        }
    }

    public final SecureProtocolData toProtocolData(TunnelRequest request) {
        SecureProtocolData data = new SecureProtocolData();
        data.id = request.id;
        data.isSecure = request.isSecure;
        data.macFlag = request.macFlag;
        // Only HTTP requests get the HTTP_REQUEST packet type; every other request uses flag 0.
        if (request.httpRequest)
            data.flag = SecureProtocol.DataPacketType.HTTP_REQUEST.getType();
        else
            data.flag = 0;
        return data;
    }
}
