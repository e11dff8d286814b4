/*
 * Sets up encryption for a tunnel session on whatever thread runs it. It first calls the handler's
 * prepareSecure, then stops if the connection config is already closed. It initializes the session
 * cipher unless it is already encrypted, then builds secure protocol data and writes it through
 * the secure cell. Any throwable along this path is logged and closes the tunnel for this handler.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.tnold.secure.SecureAppInfo;
import com.dianping.nvnetwork.tnold.secure.SecureDataBuilder;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureCell;
import com.dianping.nvtunnelkit.logger.Logger;

public final class InitSecureTask implements Runnable {
    public final TunnelSession tunnel;
    public final OldTunnelHandler callback;
    public final SocketSecureCell secureCell;

    public InitSecureTask(TunnelSession tunnel, OldTunnelHandler callback, SocketSecureCell secureCell) {
        this.tunnel = tunnel;
        this.callback = callback;
        this.secureCell = secureCell;
    }

    @Override
    public final void run() {
        try {
            callback.prepareSecure();
            // This check comes after prepareSecure, so a tunnel closed during preparation never
            // reaches cipher setup or the write.
            if (tunnel.connection.getConfig().closed) {
                Logger.e(TunnelSession.logTag, "tunnel close encrypt.");
                return;
            }
            if (tunnel.cipher.isEncrypted()) {
                Logger.e(TunnelSession.logTag, "has init the secure tunnel.");
            } else {
                Logger.e(TunnelSession.logTag, "init secure tunnel.");
                tunnel.cipher.init();
            }
            // Info stays null unless the session has a secure callback, so SecureDataBuilder.build
            // receives null in that case.
            SecureAppInfo info = null;
            SecureTunnel.SecureCallback secureCallback = tunnel.secureCallback;
            if (secureCallback != null) {
                info = new SecureAppInfo();
                info.appId = NVGlobal.appId();
                info.appVersion = NVGlobal.appVersion();
                info.unionId = NVGlobal.unionid();
            }
            SecureProtocolData data = SecureDataBuilder.build(info);
            secureCell.writeSecure(data);
        } catch (Throwable ex) {
            Logger.logThrowable(TunnelSession.logTag, ex);
            // Closing with the same handler ends the session instead of leaving a half-initialized
            // secure tunnel.
            tunnel.connection.closeTunnel(callback);
        }
    }

}
