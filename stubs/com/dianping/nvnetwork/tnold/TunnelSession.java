/** Stand-in for the maker's old tunnel engine: the secure session of a tunnel (its provider, key manager and owner). A stand-in: no tunnel engine here, so nothing opens one. */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureManager;
import com.dianping.nvtunnelkit.logger.LogTag;

public class TunnelSession {
    public static final String logTag = LogTag.create("TunnelSession");
    public final ConnectionProvider connection;
    public final SocketSecureManager cipher = new SocketSecureManager();
    public SecureTunnel.SecureCallback secureCallback;

    public TunnelSession(ConnectionProvider connection) {
        this.connection = connection;
    }
}
