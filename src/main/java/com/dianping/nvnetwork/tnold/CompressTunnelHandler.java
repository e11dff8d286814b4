/*
 * Encodes outgoing tunnel requests with per-connection compression state. The per-connection state
 * is a TunnelCompressManager, created in onStart and dropped in onFinish, so encode works only
 * between those two calls. For each request, encode asks the manager to choose a compression,
 * builds the protocol data, compresses payload and source, times both the compression and the
 * final encoding, and wraps the bytes in a ByteBufferMessage. If any step throws, encode falls
 * back to an uncompressed encoding with zip set to 0. An HpackException also turns compression off
 * for the rest of that connection.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvbinarytunnel.ByteBufferMessage;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.tnold.zip.CompressResult;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvtunnelkit.ext.monitor.MonitorService;
import com.dianping.nvtunnelkit.logger.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

public final class CompressTunnelHandler<C extends OldTunnelHandler> extends RoutePath {
    
    public final ConnectionProvider<C> connectionProvider;
    /**
     * Raw map from connection object to its TunnelCompressManager, keyed by whatever object the
     * callbacks receive.
     */
    public final ConcurrentHashMap sessions = new ConcurrentHashMap();
    
    public CompressTunnelHandler(ConnectionProvider<C> connectionProvider) {
        super(connectionProvider);
        this.connectionProvider = connectionProvider;
    }
    
    @Override
    public final void onFinish(Object connection) {
        sessions.remove(connection);
    }
    
    @Override
    public final void onStart(Object connection) {
        TunnelCompressManager session = (TunnelCompressManager) sessions.get(connection);
        // A repeated onStart for the same connection keeps the existing manager, so its
        // compression state is not reset.
        if (session == null) {
            session = new TunnelCompressManager(connectionProvider);
            sessions.put(connection, session);
        }
    }
    
    @Override
    public final Object encode(Object connection, Object tunnelRequest) throws Exception {
        
        TunnelCompressManager tunnelManager;
        ByteBuffer byteBuffer;
        
        tunnelManager = (TunnelCompressManager) sessions.get(connection);
        // Reached when encode runs before onStart or after onFinish for this connection; no
        // encoding is attempted.
        if (tunnelManager == null) {
            throw new Exception("Can't get related compress manager");
        }
        
        try {
            tunnelManager.chooseCompression((TunnelRequest) tunnelRequest);
            SecureProtocolData protocolData = tunnelManager.toProtocolData((TunnelRequest) tunnelRequest);
            final long startCompress = System.currentTimeMillis();
            // Starts negative so that adding nanoTime afterwards leaves the elapsed nanoseconds,
            // e.g. -1000 plus 1500 gives 500.
            long cpuTime = -System.nanoTime();
            protocolData.securePayload = tunnelManager.compressCodec.compress((TunnelRequest) tunnelRequest,
                    tunnelManager.compressEnabled);
            protocolData.source = tunnelManager.compressor.compress((TunnelRequest) tunnelRequest,
                    tunnelManager.compressEnabled);
            // zip is read from the request after chooseCompression and both compress calls have
            // run.
            protocolData.zip = ((TunnelRequest) tunnelRequest).zip;
            cpuTime = cpuTime + System.nanoTime();
            // Compression cost and encoding cost are recorded separately, told apart only by the
            // last byte argument (3 here, 1 below).
            tunnelManager.tunnel.recordCost((TunnelRequest) tunnelRequest, null, cpuTime, 0, (byte) 3);
            
            if (tunnelManager.compressEnabled) {
                final long endCompress = System.currentTimeMillis();
                CompressResult cpuCompress = tunnelManager.compressCodec.getResult();
                CompressResult compress = tunnelManager.compressor.getResult();
                // Sizes from both compressors are summed, e.g. raw 300+100=400 and compressed
                // 120+60=180.
                CompressMonitor.reportCompression("shark/compress/request_compress", true, ((TunnelRequest) tunnelRequest).zip,
                        startCompress, endCompress, compress.rawSize + cpuCompress.rawSize,
                        compress.compressedSize + cpuCompress.compressedSize);
            }
            
            cpuTime = -System.nanoTime();
            byteBuffer = tunnelManager.tunnel.protocolEncoder.encode(protocolData);
            cpuTime = cpuTime + System.nanoTime();
            tunnelManager.tunnel.recordCost((TunnelRequest) tunnelRequest, null, cpuTime, 0, (byte) 1);
        } catch (Exception e) {
            Logger.error(TunnelCompressManager.logTag, "Request compress exception", e);
            CompressMonitor.reportError(tunnelManager.compressEnabled, "shark/compress/exception_compress", e);
            
            if (e instanceof com.dianping.nvnetwork.tnold.zip.hpack.HpackException) {
                // compareAndSet lets only the first failing encode swap in the no-op codec and
                // compressor and call onCompressDisabled, even when several fail at once.
                if (tunnelManager.disabled.compareAndSet(false, true)) {
                    tunnelManager.compressCodec = TunnelCompressManager.noCompressCodec;
                    tunnelManager.compressor = TunnelCompressManager.noCompressor;
                    tunnelManager.compressEnabled = false;
                    tunnelManager.tunnel.onCompressDisabled();
                }
            } else if (e instanceof com.dianping.nvnetwork.tnold.zip.gzip.GzipException) {
            }
            
            MonitorService.instance.pv4(0L, "shark_compress_exp", 0, 2,
                    -1, 0, 0, 0, null, null);
            //降级
            ((TunnelRequest) tunnelRequest).zip = 0;
            // Rebuilds the protocol data with the no-op codec and compressor so the request is
            // still sent uncompressed; an exception here propagates to the caller.
            SecureProtocolData protocolData = tunnelManager.toProtocolData((TunnelRequest) tunnelRequest);
            protocolData.securePayload = TunnelCompressManager.noCompressCodec.compress((TunnelRequest) tunnelRequest,
                    tunnelManager.compressEnabled);
            protocolData.source = TunnelCompressManager.noCompressor.compress((TunnelRequest) tunnelRequest,
                    tunnelManager.compressEnabled);
            byteBuffer = tunnelManager.tunnel.protocolEncoder.encode(protocolData);
        }
        
        return new ByteBufferMessage(byteBuffer);
    }
    
}
