/*
 * Wraps a native QUIC client. startConnecion asks native code for a connection id (mCid) and
 * starts the connect, and every other instance method passes that id to its native counterpart,
 * returning a fallback value when the check on mCid holds. Native code reports per-connection
 * events through processQuicEvent, which casts the registered callback to MQuicSocketImpl and
 * routes each event to the socket's tunnel callback, to TaskDispatcher, or to the socket's read or
 * write executor. Global reports go through processQuicGlobalEvent to TaskDispatcher. Static
 * helpers expose a CIPStorageCenter named "mquic" and static native configuration calls.
 */
package com.sankuai.meituan.mquic;

import com.dianping.nvnetwork.tnold.OldTunnelHandler;
import com.dianping.nvtunnelkit.core.TaskDispatcher;
import com.dianping.nvtunnelkit.ext.monitor.MonitorService;
import com.dianping.nvtunnelkit.kit.TunnelConnection;
import com.dianping.nvtunnelkit.utils.StringUtils;
import com.meituan.android.cipstorage.CIPStorageCenter;

import dianping.com.nvlinker.NVLinker;

import java.net.ConnectException;
import java.util.HashMap;

public class MQuicAsyncClientV2 {
    /**
     * Event codes shared with native code. Codes 100 to 107 have cases in processQuicEvent; any
     * other code, 200 and 201 included, falls to its default branch.
     */
    private static final int QUIC_EVENT_CONN_CLOSED = 102;
    private static final int QUIC_EVENT_CONN_ERROR = 100;
    private static final int QUIC_EVENT_CONN_MIGRATE = 106;
    private static final int QUIC_EVENT_CONN_SUCCESS = 101;
    private static final int QUIC_EVENT_CUSTOM_REPORT = 201;
    private static final int QUIC_EVENT_EARLY_DATA_ACCEPTED = 107;
    private static final int QUIC_EVENT_LOG = 200;
    private static final int QUIC_EVENT_READ_DATA = 103;
    private static final int QUIC_EVENT_STREAM_CLOSED = 104;
    private static final int QUIC_EVENT_STREAM_WRITABLE = 105;
    private static final String TAG = "MQuicAsyncClient";
    /**
     * Shared by all instances and assigned in the static initializer, so it is already set when
     * any static storage method runs.
     */
    private static CIPStorageCenter mCipStorageCenter;
    /**
     * Id of the thread that delivered the first event, or -1 until then; it is volatile so that
     * isQuicNativeThread on other threads sees it.
     */
    private volatile long mTid = -1;
    private final QuicEventCallback mQuicEventCallback;
    /**
     * Assigned by startConnecion and set to "" by closeConn. It is volatile because the query and
     * write methods read it without the instance monitor that those two synchronized methods take.
     */
    private volatile String mCid; // quic connect id
    /**
     * Lock used only by exeTask, separate from the instance monitor taken by the synchronized
     * methods.
     */
    private final Object mLock = new Object();

    static {
        // Runs once at class load: the native log is initialised only in debug mode, then the
        // storage center is fetched with the context from NVLinker.
        if (MQuicLog.debugEnabled) {
            nativeInitLogV2(true);
        }
        mCipStorageCenter = CIPStorageCenter.instance(NVLinker.getContext(), "mquic");
    }

    public MQuicAsyncClientV2(QuicEventCallback quicEventCallback) {
        mQuicEventCallback = quicEventCallback;
    }

    /**
     * On the thread recorded in mTid the runnable runs directly without locking; any other thread
     * runs it while holding mLock, so off-thread runnables never overlap one another.
     */
    private void exeTask(Runnable runnable) {
        if (isQuicNativeThread()) {
            runnable.run();
            return;
        }

        synchronized (mLock) {
            runnable.run();
        }
    }

    /**
     * 接收Native层上报的事件
     */
    private void processQuicEvent(int event, int payloadLen, byte[] payload, int streamId) {
        // The first event fixes mTid; later events from a different thread do not change it.
        if (mTid == -1) {
            mTid = android.os.Process.myTid();
        }

        if (mQuicEventCallback == null) {
            return;
        }

        // The callback must be an MQuicSocketImpl; any other QuicEventCallback implementation
        // throws ClassCastException here.
        MQuicSocketImpl quicSocket = (MQuicSocketImpl) mQuicEventCallback;

        switch (event) {
            case QUIC_EVENT_CONN_ERROR:
                MQuicLog.debugLog("QUIC_EVENT_CONN_ERROR " + event);
                // The socket callback is cast to OldTunnelHandler.TunnelCallback and receives a
                // ConnectException before the error is recorded.
                if (quicSocket.socketCallback != null) {
                    TunnelConnection.Callback callback = quicSocket.socketCallback;
                    ConnectException e = new ConnectException("quic connect err.");
                    ((OldTunnelHandler.TunnelCallback) callback).onError(e);
                }

                // A payloadLen of -229 marks the QUIC version as not ok in MQuicManager; other
                // error lengths leave that flag alone.
                if (payloadLen == -229) {
                    MQuicManager.setQuicVersionOk(false);
                }

                // The payload is parsed as a decimal error type. For payload "3", errType 3 goes
                // to pv4 along with payloadLen. A non-numeric or null payload throws inside the
                // try, and no monitor record is sent.
                try {
                    String errMsg = new String(payload);
                    int errType = Integer.parseInt(errMsg);
                    MonitorService.instance.pv4(0L, "mquic_connect", 0, 5, payloadLen, 10, 10, errType, "", "", 100);
                } catch (Exception ignored) {
                }
                break;
            case QUIC_EVENT_CONN_SUCCESS:
                // Stores the success timestamp under "a03"; a failure here is ignored so that the
                // tunnel is still notified below.
                try {
                    quicSocket.timings.put("a03", System.currentTimeMillis());
                } catch (Exception ignored) {
                }
                // The payload is decoded with the platform charset as the connection id and stored
                // before the tunnel is told, so tunnel.quicCid is set ahead of onConnected.
                try {
                    quicSocket.cid = new String(payload);
                } catch (Exception ignored) {
                }
                if (quicSocket.socketCallback != null) {
                    TunnelConnection.Callback callback = quicSocket.socketCallback;
                    String cid = quicSocket.cid;
                    OldTunnelHandler tunnel = ((OldTunnelHandler.TunnelCallback) callback).tunnel;
                    tunnel.quicCid = cid;
                    tunnel.onConnected();
                }

                // Further success handling is posted to TaskDispatcher with payloadLen, whether or
                // not a socket callback is set.
                MQuicConnectSuccessTask mqt = new MQuicConnectSuccessTask(quicSocket, payloadLen);
                TaskDispatcher.shared.post(mqt);
                break;
            case QUIC_EVENT_CONN_CLOSED:
                // A close reaches the tunnel as an error through the same onError path as a
                // connect failure, only with a different message.
                if (quicSocket.socketCallback != null) {
                    TunnelConnection.Callback callback = quicSocket.socketCallback;
                    ConnectException e = new ConnectException("quic connect closed.");
                    ((OldTunnelHandler.TunnelCallback) callback).onError(e);
                }

                // The payload is logged as the dcid; a null payload throws inside the try, which
                // skips both the log and the monitor record.
                try {
                    String dcid = new String(payload);
                    MQuicLog.logWarn("MQuicSocketImplCid", "quic connect closed dcid " + dcid);
                    MonitorService.instance.pv4(0L, "mquic_closed", 0, 5, payloadLen, 10, 10, 10, "", "", 100);
                } catch (Exception ignored) {
                }
                break;
            case QUIC_EVENT_READ_DATA:
                // Read-data and stream-closed tasks go to the socket's readExecutor when
                // MQuicConfig.switchSocketCb is on and the executor exists. Otherwise they run
                // synchronously on the reporting thread, in event order.
                MQuicReadDataTask mart = new MQuicReadDataTask(quicSocket, payloadLen, payload, streamId, event);
                if (MQuicConfig.switchSocketCb && quicSocket.readExecutor != null) {
                    quicSocket.readExecutor.execute(mart);
                } else {
                    mart.run();
                }
                break;
            case QUIC_EVENT_STREAM_CLOSED:
                MQuicStreamClosedTask msct = new MQuicStreamClosedTask(quicSocket, event, payloadLen);
                if (MQuicConfig.switchSocketCb && quicSocket.readExecutor != null) {
                    quicSocket.readExecutor.execute(msct);
                } else {
                    msct.run();
                }
                break;
            case QUIC_EVENT_STREAM_WRITABLE:
                // Writable events use writeExecutor under the same switch, so they never queue
                // behind read tasks on readExecutor.
                MQuicStreamWritableTask msat = new MQuicStreamWritableTask(quicSocket, payloadLen, event);
                if (MQuicConfig.switchSocketCb && quicSocket.writeExecutor != null) {
                    quicSocket.writeExecutor.execute(msat);
                } else {
                    msat.run();
                }
                break;
            case QUIC_EVENT_EARLY_DATA_ACCEPTED:
                if (MQuicLog.debugEnabled) {
                    MQuicLog.debugLog("Early data QUIC_EVENT_EARLY_DATA_ACCEPTED " + event + " accepted " + payloadLen);
                }

                if (quicSocket.socketCallback != null) {
                    TunnelConnection.Callback callback = quicSocket.socketCallback;
                    // payloadLen serves as the accepted flag. With 1 the tunnel gets onConnected;
                    // with any other value, such as 0, it gets onEarlyDataRejected.
                    boolean result = payloadLen == 1;
                    OldTunnelHandler.TunnelCallback cb = (OldTunnelHandler.TunnelCallback) callback;
                    if (result) {
                        cb.tunnel.onConnected();
                    } else {
                        cb.tunnel.onEarlyDataRejected();
                    }
                }
                break;
            default:
                MQuicLog.debugLog("QUIC_EVENT_OTHER>>>" + event);
                break;
        }
    }

    /**
     * 接收Native层上报的事件
     */
    private static void processQuicGlobalEvent(int event, int payloadLen, byte[] payload, int streamId, HashMap<String, String> tcidMap) {
        // No instance is involved. payloadLen and streamId are dropped, and only the event,
        // payload and tcidMap reach the MQuicReportTask posted to TaskDispatcher.
        MQuicReportTask task = new MQuicReportTask(event, payload, tcidMap);
        TaskDispatcher.shared.post(task);
    }

    /**
     * 检查数据是否可写
     *
     * @param streamId streamId
     * @return true/false
     */
    public boolean canWrite(long streamId) {
        // The same guard precedes every native instance call. When the check on mCid holds, the
        // method returns a fixed fallback without touching native code: false here and in
        // isConnected, -1 from createStream and write, null from the three getters.
        if (StringUtils.a(mCid)) {
            return false;
        }
        return nativeCanWriteV2(mCid, streamId);
    }

    /**
     * 客户端主动关闭
     */
    public synchronized void closeConn() {
        // Synchronized with startConnecion, so a close and the assignment of a new id never
        // interleave on the same client.
        if (StringUtils.a(mCid)) {
            return;
        }
        nativeCloseConnV2(mCid);
        mCid = "";
    }

    /**
     * 创建Stream
     *
     * @return streamId
     */
    public long createStream() {
        if (StringUtils.a(mCid)) {
            return -1;
        }
        return nativeCreateStreamV2(mCid);
    }

    /**
     * 获取connect握手数据
     */
    public byte[] getMquicHandshakeData() {
        if (StringUtils.a(mCid)) {
            return null;
        }
        return nativeGetMquicHandshakeDataV2(mCid);
    }

    /**
     * MQUIC连接握手时间点信息
     */
    public byte[] getMquicHandshakeTrace() {
        if (StringUtils.a(mCid)) {
            return null;
        }
        return nativeGetMquicHandshakeTraceV2(mCid);
    }

    /**
     * 获取quic 监控 info
     *
     * @param streamId streamID
     */
    public byte[] getMquicMonitorData(long streamId) {
        if (StringUtils.a(mCid)) {
            return null;
        }
        return nativeGetMquicMonitorDataV2(mCid, streamId);
    }

    /**
     * 检查quic连接状态
     *
     * @return true/false
     */
    public boolean isConnected() {
        if (StringUtils.a(mCid)) {
            return false;
        }
        return nativeIsConnectedV2(mCid);
    }

    /**
     * 连接服务端
     *
     * @param ip         服务端ip
     * @param port       端口
     */
    public synchronized void startConnecion(String ip, int port, byte[] relaySkUrl) {
        // Each call takes a fresh id from native code and overwrites mCid; nativeStartConnectV2 is
        // skipped when the check on the new id holds.
        mCid = nativeInitQuicClientV2();
        if (StringUtils.a(mCid)) {
            return;
        }
        nativeStartConnectV2(mCid, ip, port, relaySkUrl);
    }

    /**
     * 发送数据
     *
     * @param streamId Stream ID
     * @param data     数据
     */
    public int write(long streamId, byte[] data, int length, boolean isEnd) {
        // length is passed apart from data, so the native side may send only a prefix of the
        // array; isEnd is passed as the stream end flag.
        if (StringUtils.a(mCid)) {
            return -1;
        }
        return nativeWriteRealDataV2(mCid, streamId, data, length, isEnd);
    }

    /**
     * MQUIC回调接口
     */
    public interface QuicEventCallback {
    }

    /********************** BEGIN***Static API*********************/

    /**
     * check ssl 0rtt
     *
     * @return true/false
     */
    public static boolean is0rttCompliant() {
        return nativeIs0rttCompliantV2();
    }

    /********************** END***Static API*********************/

    /********************** BEGIN***CACHE API********************/

    /**
     * 是否存在本地缓存
     *
     * @param key key
     * @return true/false，存在/不存在
     */
    public static boolean storageIsExist(String key) {
        // Every storage helper delegates to the one shared "mquic" store, so keys are common to
        // all clients.
        return mCipStorageCenter.isExist(key);
    }

    /**
     * 读取数据
     *
     * @param key key
     * @return 本地缓存的byte数组，失败则为null
     */
    public static byte[] storageReadData(String key) {
        // Passing null as the default makes null the result for a key that is absent.
        return mCipStorageCenter.getBytes(key, null);
    }

    /**
     * 读取字符串数据
     *
     * @param key key
     * @return 本地缓存的字符串，失败则为null
     */
    public static String storageReadString(String key) {
        return mCipStorageCenter.getString(key, null);
    }

    /**
     * 删除指定的本地缓存
     *
     * @param key key
     * @return true/false 成功、失败
     */
    public static boolean storageRemove(String key) {
        return mCipStorageCenter.remove(key);
    }

    /**
     * 保存本地数据
     *
     * @param key  key
     * @param data value(byte数组)
     * @return 成功、失败
     */
    public static boolean storageWriteData(String key, byte[] data) {
        return mCipStorageCenter.setBytes(key, data);
    }

    /**
     * 保存本地数据
     *
     * @param key  key
     * @param data value(字符串)
     */
    public static boolean storageWriteString(String key, String data) {
        mCipStorageCenter.setString(key, data);
        return false;
    }

    /********************** END***CACHE API********************/

    /********************** BEGIN***Native API********************/

    /**
     * 是否在native线程
     */
    private boolean isQuicNativeThread() {
        // Before the first event mTid is -1, which matches no real thread id, so until then every
        // caller counts as off the native thread.
        return android.os.Process.myTid() == mTid;
    }

    /**
     * 检查数据是否可写
     */
    private native boolean nativeCanWriteV2(String cid, long streamId);

    /**
     * 客户端主动关闭连接
     */
    private native void nativeCloseConnV2(String cid);

    /**
     * 创建Stream
     */
    private native long nativeCreateStreamV2(String cid);

    /**
     * 获取connect握手数据
     *
     * @param cid mquic上下文id
     */
    private native byte[] nativeGetMquicHandshakeDataV2(String cid);

    /**
     * get quic handshake trace
     *
     * @param cid mquic上下文id
     */
    private native byte[] nativeGetMquicHandshakeTraceV2(String cid);

    /**
     * 根据streamId获取监控数据
     *
     * @param cid      mquic上下文id
     * @param streamId stream id
     */
    private native byte[] nativeGetMquicMonitorDataV2(String cid, long streamId);

    /**
     * 初始化Quic log
     *
     * @param debugDev 是否Debug模式
     */
    private static native void nativeInitLogV2(boolean debugDev);

    /**
     * 初始化并获取quic connection id
     *
     * @return quic connection id
     */
    private native String nativeInitQuicClientV2();

    /**
     * check ssl 0rtt
     */
    private static native boolean nativeIs0rttCompliantV2();

    /**
     * 检查Quic连接是状态
     *
     * @return true/false 存活/断开
     */
    private native boolean nativeIsConnectedV2(String cid);

    /**
     * 设置quic参数
     *
     * @param config MQuicConfig
     */
    public static native void nativeSetConfigV2(MQuicConfig config);

    /**
     * 设置开关
     */
    public static native void nativeSetSwitchV2(int id, int value);

    /**
     * 建立Quic连接
     *
     * @param cid      quic connection id
     * @param ip       服务器IP
     * @param port     服务器端口
     */
    private native void nativeStartConnectV2(String cid, String ip, int port, byte[] envOrUrl);

    /**
     * 发送数据
     */
    private native void nativeWriteDataV2(String cid, byte[] data, int length, boolean end);

    /**
     * 发送数据
     */
    private native int nativeWriteRealDataV2(String cid, long streamId, byte[] data, int length, boolean end);

    /********************** END***Native API********************/

}
