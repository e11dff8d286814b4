/*
 * Routes each request to one of three tunnel services and passes the request to the chosen one.
 * selectTunnel builds the QUIC and TCP services the first time they are needed. Before the QUIC
 * service is created, configureQuic pushes tuning values from the NVConfig singleton into the
 * MQuic library. Creation uses double-checked locking on the class object, and the fields are
 * volatile so other threads see a fully built service. exec calls selectTunnel, logs when the VIP
 * service was picked, and returns that service's Observable.
 */
package com.dianping.nvnetwork.shark;

import android.content.Context;
import android.os.Build;

import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.NVConfig;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpClient;
import com.dianping.nvnetwork.util.HostMatcher;
import com.dianping.nvtunnelkit.utils.NetworkUtils;
import com.dianping.nvtunnelkit.utils.StringUtils;
import com.sankuai.meituan.mquic.MQuicConfig;
import com.sankuai.meituan.mquic.MQuicManager;

import rx.Observable;

public final class SharkRouter implements HttpClient {
    public final Context context;
    public final NVConfig config;

    /**
     * No code in this class assigns this field; selectTunnel hands it out only for priority-4
     * requests, and only once it is non-null.
     */
    public volatile SharkTunnelService vipService;
    /**
     * Built by selectTunnel, then reused for later requests. Only requests marked isOnlyQuic
     * receive it; in the general branch it is created but TCP or VIP is returned.
     */
    public volatile SharkTunnelService quicService;
    public volatile SharkTunnelService tcpService;

    public SharkRouter(Context context) {
        this.context = context;
        this.config = NVConfig.getInstance();
    }

    /**
     * Copies tunable values from the config into a fresh MQuicConfig's transport, congestion and
     * client sections. It then sets process-wide static flags and installs the config and numbered
     * switches on MQuicManager. It is called under the class lock just before the QUIC service is
     * built.
     */
    public final void configureQuic() {
        MQuicConfig quicConfig = new MQuicConfig();
        MQuicConfig.TransportConfig transportConfig = quicConfig.getTransportConfig();
        transportConfig.setActive_connection_id_limit_(this.config.activeConnectionIdLimit);
        transportConfig.setDisable_active_migration_(this.config.disableActiveMigration);
        transportConfig.setInitial_max_data_(this.config.initialMaxData);
        transportConfig.setMax_ack_delay_(this.config.maxAckDelay);
        transportConfig.setMax_idle_timeout_(this.config.maxIdleTimeout);
        transportConfig.setInitial_max_stream_data_bidi_local_(this.config.initialMaxStreamDataBidiLocal);
        transportConfig.setInitial_max_streams_bidi_(this.config.initialMaxStreamsBidi);
        transportConfig.setEnable_0_rtt_(NVConfig.getInstance().enable0Rtt);
        transportConfig.setMax_retransmit_duration_(NVConfig.getInstance().maxRetransmitDuration);
        MQuicConfig.CongestionConfig congestionConfig = quicConfig.getCongestionConfig();
        congestionConfig.setAck_thresh_(this.config.ackThresh);
        congestionConfig.setCc_algo_(this.config.ccAlgo);
        congestionConfig.setInit_cwnd_(this.config.initCwnd);
        congestionConfig.setInitial_rtt_(this.config.initialRtt);
        congestionConfig.setMax_udp_payload_size_(this.config.maxUdpPayloadSize);
        congestionConfig.setUse_adaptive_reorder_threshold_(this.config.useAdaptiveReorderThreshold);
        congestionConfig.setUse_app_limit_(this.config.useAppLimit);
        congestionConfig.setUse_dynamic_switch_cc_algo_(this.config.useDynamicSwitchCcAlgo);
        congestionConfig.setUse_min_rtt_expire(this.config.useMinRttExpire);
        MQuicConfig.ClientCustomConfig clientConfig = quicConfig.getClientCustomConfig();
        clientConfig.setMax_write_pkt_cnt_(this.config.maxWritePktCnt);
        clientConfig.setEnable_jni_opt_(this.config.enableJniOpt);
        clientConfig.setEnable_report_connect_errno_(this.config.enableReportConnectErrno);
        clientConfig.setConnect_retry_count_(this.config.connectRetryCount);
        clientConfig.setConnect_retry_interval_(this.config.connectRetryInterval);
        clientConfig.setEnable_log_send_errno_(this.config.enableLogSendErrno);
        clientConfig.setEnable_report_connect_trace_(this.config.enableReportConnectTrace);
        clientConfig.setEnable_write_log_(this.config.enableWriteLog);
        clientConfig.setCwnd_init_open_(this.config.cwndInitOpen);
        clientConfig.setPto_ratio_(this.config.ptoRatio);
        clientConfig.setDisable_clear_cid_(this.config.disableClearCid);
        clientConfig.setServer_abtest_(this.config.serverAbtest);
        clientConfig.setEnable_free_ECC_(this.config.enableFreeEcc);
        clientConfig.setPsk_interval_(this.config.pskInterval);
        clientConfig.setKeep_alive_interval_(this.config.keepAliveInterval);
        clientConfig.setSocket_retry_count_(this.config.socketRetryCount);
        clientConfig.setSocket_retry_errno_(this.config.socketRetryErrno);

        try {
            // An empty or null quicAbTest gives index 0, and "3" gives 3. A non-numeric value
            // throws NumberFormatException, which the catch swallows, so the abtest index is not
            // set.
            clientConfig.setAbtest_index_(StringUtils.isEmpty(this.config.quicAbTest) ? 0 :Integer.parseInt(this.config.quicAbTest));
        } catch (Exception e) {
        }

        // These are static fields, so they apply to the whole process rather than to the
        // quicConfig object built above.
        MQuicConfig.switchSocketCb = this.config.switchSocketCb;
        MQuicConfig.loopNum = this.config.quicLoopNum;
        MQuicConfig.quicImplV2Enable = this.config.quicImplV2Enable;
        MQuicConfig.quicClientV2Enable = this.config.quicClientV2Enable;
        // The QUIC thread pool is started only when the V2 implementation flag is on, and before
        // the config is installed.
        if (this.config.quicImplV2Enable) {
            MQuicManager.initQuicThreadPool(this.config.quicThreadPoolSize, false);
        }

        MQuicManager.setQuicConfig(quicConfig);
        MQuicManager.setQuicSwitch(2002, this.config.quicSwitch2002);
        MQuicManager.setQuicSwitch(2003, this.config.quicSwitch2003);
        MQuicManager.setQuicSwitch(2005, this.config.quicSwitch2005);
        MQuicManager.setQuicSwitch(2006, this.config.quicSwitch2006);
        MQuicManager.setQuicSwitch(2007, this.config.quicSwitch2007);
        MQuicManager.setQuicSwitch(2008, this.config.quicSwitch2008);
        MQuicManager.setQuicSwitch(2009, this.config.quicSwitch2009);
        MQuicManager.setQuicSwitch(2120, this.config.quicSwitch2120);
        MQuicManager.setQuicSwitch(2300, this.config.quicSwitch2300);
    }

    /**
     * Picks the service for a request, creating the QUIC or TCP service on first use. A null
     * request skips the isOnlyQuic branch and is served by TCP.
     */
    public final SharkTunnelService selectTunnel(Request request) {
        if (request != null && request.isOnlyQuic()) {
            // The onlyQuic path builds the QUIC service without the network-flag, SDK-level,
            // library-load and HostMatcher checks that the general path requires.
            if (this.quicService == null) {
                synchronized(SharkRouter.class) {
                    // This is checked again inside the lock, so two threads racing past the outer
                    // check create only one service and run configureQuic once.
                    if (this.quicService == null) {
                        this.configureQuic();
                        this.quicService = new SharkTunnelService(this.context, 1, -1);
                        NVGlobal.debug();
                    }
                }
            }

            return this.quicService;
        } else {
            boolean quicEnabled;
            // On Wi-Fi, a debug build with isDebugQuic forces QUIC on; otherwise the Wi-Fi flag
            // decides. Any other network uses the mobile flag.
            if (NetworkUtils.isWifi(this.context)) {
                quicEnabled = NVGlobal.debug() && NVGlobal.isDebugQuic ? true : NVConfig.getInstance().quicEnableWifi;
            } else {
                quicEnabled = NVConfig.getInstance().quicEnableMobile;
            }

            // All five conditions must hold before the QUIC service is created here. For example,
            // a device below quicMinSdkVersion never gets one through this path.
            if (this.quicService == null && quicEnabled && HostMatcher.isSupported()
                    && Build.VERSION.SDK_INT >= NVConfig.getInstance().quicMinSdkVersion
                    && MQuicManager.isQuicLoadedOk()) {
                synchronized(SharkRouter.class) {
                    if (this.quicService == null) {
                        this.configureQuic();
                        this.quicService = new SharkTunnelService(this.context, 1, -1);
                        if (NVConfig.getInstance().refreshQuicTunnelState) {
                            this.quicService.refreshTunnelState();
                        }

                        NVGlobal.debug();
                    }
                }
            }

            // VIP is returned only when vipService exists, the request is non-null and its
            // priority is 4. A priority-4 request while vipService is still null falls through to
            // TCP.
            if (this.vipService == null || request == null || request.getPriority() != 4) {
                if (this.tcpService == null) {
                    synchronized(SharkRouter.class) {
                        if (this.tcpService == null) {
                            this.tcpService = new SharkTunnelService(this.context, 2, -1);
                        }
                    }
                }

                return this.tcpService;
            } else {
                return this.vipService;
            }
        }
    }

    @Override
    public final Observable<Response> exec(Request request) {
        SharkTunnelService service = this.selectTunnel(request);
        // This is an identity comparison against the field. When vipService is null it cannot
        // match, because the returned service is non-null.
        if (service == this.vipService) {
            StringBuilder message = new StringBuilder();
            message.append("VeryHigh request, use sharkTcpVipService: ");
            message.append(request.url());
            Logan.w(message.toString(), 4);
        }

        return service.exec(request);
    }
}
