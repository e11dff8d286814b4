/*
 * Answers getNetworkStatus with a snapshot built from several sources. The connection type and
 * name come from NetworkUtils, keyed by the request's scene token. VPN state is read from
 * ConnectivityManager. A quality score, TCP RTT, HTTP RTT and throughput come from the
 * NetQualityState singleton, and a grayscale switch decides which of its two status objects
 * supplies the score.
 */
package com.meituan.msi.api.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.dianping.nvnetwork.shark.monitor.NetQualityState;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiApiPermission;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.GrayscaleConfigUtils;
import com.meituan.msi.util.NetworkUtils;

public class GetNetworkStatusAPI implements IMsiApi {

    @MsiApiMethod(name = "getNetworkStatus", request = GetNetworkStatusParam.class, response = GetNetworkStatusResponse.class)
    @MsiApiPermission(apiPermissions = "Locate.once")
    public void getNetworkStatus(GetNetworkStatusParam req, MsiContext context) {
        // A null request or null _mt falls back to an empty scene token.
        String sceneToken = req != null && req._mt != null ? req._mt.sceneToken : "";
        Context appContext = MsiGlobals.appContext;
        Pair<Integer, String> networkTypeAndName = NetworkUtils.getNetworkTypeAndName(appContext, sceneToken, true);
        int type = networkTypeAndName.first;
        final GetNetworkStatusResponse response = new GetNetworkStatusResponse();
        // Type codes -1 and -2 both count as not connected.
        response.isConnected = type != -1 && type != -2;
        response.networkType = NetworkUtils.getNetworkTypeName(type);
        response.networkName = networkTypeAndName.second;

        // -2 means the lookup threw, -1 means no VPN network info, 0 means idle and 1 means
        // connected or connecting. Only 1 sets isVPNConnected, so a VPN that is still connecting
        // already reports true.
        int vpnConnected = -2;
        try {
            ConnectivityManager conn = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo vpnNetInfo = conn == null ? null : conn.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            vpnConnected = vpnNetInfo == null ? -1 : (vpnNetInfo.isConnectedOrConnecting() ? 1 : 0);
        } catch (Throwable ignored) {
        }
        response.isVPNConnected = vpnConnected == 1;

        NetQualityState state = NetQualityState.getInstance();

        if (GrayscaleConfigUtils.isGrayscaleEnabled("1235200_89820681_weakNetworkAdapt", null)) {
            response.networkQuality = state.currentStatusV2.score;
        } else {
            response.networkQuality = state.currentStatus.score;
        }

        response.tcpRTT = state.getTcpRtt();
        response.httpRTT = state.getHttpRtt();
        response.throughRTT = state.getThroughput();
        context.onSuccess(response);
    }
}
