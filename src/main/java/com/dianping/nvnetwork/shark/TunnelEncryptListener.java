/*
 * Reports the outcome of encryption key creation and of signing to the monitor service: status 200
 * on success, -145 or -147 on failure, plus the callback's code and message. Only key creation
 * also writes a success or failure log line.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureManager;
import com.dianping.nvtunnelkit.logger.Logger;

public final class TunnelEncryptListener implements SocketSecureManager.OnSocketSecureManagerEventLisenter {

    @Override
    public final void onCreateB2KeyInfoEvent(boolean success, String msg, int code) {
        NVGlobal.monitorService().pv3(0L, "tunnel_encrypt_kit", 0, 1, success ? 200 : -145, 0, 0, code, msg);
        if (success) {
            String tag = SharkTunnelService.TAG;
            Logger.log("encrypt > callback : get encrypt success");
        } else {
            String tag = SharkTunnelService.TAG;
            Logger.log("encrypt > callback : get encrypt failure");
        }
    }

    @Override
    public final void onSignB2KeyEvent(boolean success, String msg, int code) {
        NVGlobal.monitorService().pv3(0L, "tunnel_encrypt_sign_kit", 0, 1, success ? 200 : -147, 0, 0, code, msg, 1);
    }
}
