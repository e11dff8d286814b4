/*
 * Turns an exception thrown during a network call into a negative integer error code. A fixed
 * table maps exact exception class names to codes, and getErrorCode checks three message-specific
 * cases before falling back to that table, returning -599 for any class not in it. Lookups use
 * only the runtime class name, so a subclass that is not listed does not inherit its parent's
 * code.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import com.sankuai.meituan.kernel.net.utils.NetThreadPool;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public final class NetErrorMapper {
    // Exception class name -> error code; each chained call stores the previous name and passes on the next one.
    public static final HashMap<String, Integer> ERROR_CODES = new HashMap<String, Integer>() {
        {
            // The innermost call runs first: it stores java.lang.Exception as -599 and returns the
            // IOException name, which the -500 call stores, and so on outward, giving IOException
            // -500, SocketException -501 up to InterruptedIOException -513, SSLException -551 up
            // to SSLProtocolException -555, NetExceptionSource -701, and the outer put gives
            // NetExceptionTag -702. Each code pairs with the class named one level further in, so
            // a new entry needs a call and its class inserted at matching depths.
            put(com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-701, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-555, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-554, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-553, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-552, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-551, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-513, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-512, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-511, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-510, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-509, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-508, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-507, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-506, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-505, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-504, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-503, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-502, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-501, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-500, this,
                    com.sankuai.meituan.kernel.net.okhttp3.SortTypes.registerErrorName(-599, this, Exception.class.getName(), IOException.class),
                    SocketException.class), BindException.class), ConnectException.class), HttpRetryException.class),
                    MalformedURLException.class), NoRouteToHostException.class), PortUnreachableException.class),
                    ProtocolException.class), SocketTimeoutException.class), UnknownHostException.class),
                    UnknownServiceException.class), URISyntaxException.class), InterruptedIOException.class),
                    SSLException.class), SSLHandshakeException.class), SSLKeyException.class),
                    SSLPeerUnverifiedException.class), SSLProtocolException.class),
                    NetThreadPool.NetExceptionSource.class),
                    NetThreadPool.NetExceptionTag.class), -702);
        }
    };

    /**
     * Exact class names are compared, so a SocketTimeoutException, though an
     * InterruptedIOException, skips the -597 test and gets -509 from the table; a null exc throws
     * NullPointerException.
     */
    public static final int getErrorCode(Exception exc) {
        // An IOException whose message is Canceled in any case gives -596, an
        // InterruptedIOException with thread interrupted gives -597, and a SocketException with
        // Socket Closed gives -595; a null message fails each test. Otherwise the table decides,
        // and an unlisted class such as IllegalStateException yields -599, the same code as plain
        // Exception.
        return (IOException.class.getName().equals(exc.getClass().getName()) && "Canceled".equalsIgnoreCase(exc.getMessage())) ? -596 : (InterruptedIOException.class.getName().equals(exc.getClass().getName()) && "thread interrupted".equalsIgnoreCase(exc.getMessage())) ? -597 : (SocketException.class.getName().equals(exc.getClass().getName()) && "Socket Closed".equalsIgnoreCase(exc.getMessage())) ? -595 : ERROR_CODES.get(exc.getClass().getName()) == null ? -599 : ERROR_CODES.get(exc.getClass().getName()).intValue();
    }
}
