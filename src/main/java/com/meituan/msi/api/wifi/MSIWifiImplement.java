/*
 * Backs the Wi-Fi API calls. startWifi creates a privacy-wrapped Wi-Fi manager, registers a
 * receiver for network-state, scan-result and supplicant broadcasts, and starts a scan; stopWifi
 * unregisters the receiver and clears the shared state. A non-null privacyWifiManager serves as
 * the readiness flag: getWifiList, getConnectedWifi and the receiver do nothing useful without it,
 * so startWifi must come first. The receiver caches scan results, which findSecurity searches to
 * label a network's security. On connection the receiver dispatches onWifiConnected and ends any
 * pending connect attempt through finishConnect, which cancels the timeout, clears the expected
 * SSID and, on failure, re-enables saved networks.
 */
package com.meituan.msi.api.wifi;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.privacy.permission.PermissionUtils;
import com.meituan.msi.util.ExceptionFormatter;
import com.meituan.msi.util.GrayscaleConfigUtils;

import java.util.ArrayList;
import java.util.List;

public final class MSIWifiImplement {

    /**
     * Static and bound to the main looper, so all instances share it; the code here only uses it
     * to remove pending timeoutRunnable callbacks.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public EventDispatcher eventDispatcher = null;

    /**
     * Plain system manager; setSavedNetworksEnabled uses it to enable and disable saved networks,
     * while the scan and connection queries go through privacyWifiManager.
     */
    public volatile WifiManager systemWifiManager;
    /**
     * Non-null only between a successful startWifi and stopWifi; isWifiManagerReady treats it as
     * the started flag.
     */
    public volatile MtWifiManager privacyWifiManager;
    /**
     * Cached scan results, filled by the receiver when a location permission check passes, or on
     * demand by getWifiList; stopWifi sets it to null.
     */
    public volatile List<ScanResult> scanResults = new ArrayList<>();
    /**
     * SSID that a pending connect attempt waits for; the receiver compares each new connection
     * against it, and finishConnect clears it.
     */
    public volatile String expectedSsid;
    /**
     * Saved configurations toggled by setSavedNetworksEnabled; they are re-enabled and cleared by
     * finishConnect on failure, and re-enabled by stopWifi while a connect is pending.
     */
    public volatile List<WifiConfiguration> savedNetworks;

    public WifiBroadcastReceiver wifiReceiver = new WifiBroadcastReceiver();

    /**
     * Seeded in startWifi from whether any connection info came back, then corrected by
     * network-state broadcasts.
     */
    public boolean connected;

    public MSIWifiImplement(EventDispatcher eventDispatcher ) {
        this.eventDispatcher = eventDispatcher;
        this.systemWifiManager = (WifiManager)MsiGlobals.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public final void startWifi(String arg, MsiContext msiContext) {
        // A repeated call while already started skips setup and only reports success, so the
        // receiver is registered once per start/stop cycle.
        if (!isWifiManagerReady()) {
            appId = arg;
            // The same appId is later passed to the location permission checks made on scan
            // broadcasts.
            privacyWifiManager = Privacy.createWifiManager(MsiGlobals.appContext, appId);
            if (privacyWifiManager == null) {
                msiContext.onError("wifiManager is null", MsiErrors.failureOf(59996));
                return;
            }
            WifiInfo currentWifi = privacyWifiManager.getConnectionInfo();
            connected = currentWifi != null;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

            Context appContext = MsiGlobals.appContext;
            appContext.registerReceiver(wifiReceiver, filter);

            // Success is reported before the scan starts, so a failing startScan is only logged
            // and never reaches the caller.
            msiContext.onSuccess(null);

            //触发一次扫描
            try {
                privacyWifiManager.startScan();
            } catch (Exception e) {
                MsiLog.e("wifi startScan fail");
            }
        } else {
            msiContext.onSuccess(null);
        }
    }
    public String appId;

    public final void stopWifi(MsiContext msiContext) {
        // A null msiContext is accepted; the outcome is then simply not reported.
        if (!isWifiManagerReady()) {
            if (msiContext != null) {
                msiContext.onError("not invoke startWifi", MsiErrors.failureOf(59996));
            }
            return;
        }
        appId = "";

        Context appContext = MsiGlobals.appContext;
        WifiBroadcastReceiver receiver = wifiReceiver;
        if (appContext != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is logged so that the cleanup below still runs.
            try {
                appContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                MsiLog.e(ExceptionFormatter.format("broadcast", e));
            }
        }
        // A non-null expectedSsid means a connect attempt is still pending, so saved networks are
        // re-enabled before the list is dropped.
        if (expectedSsid != null) {
            setSavedNetworksEnabled(savedNetworks, true);
        }
        mainHandler.removeCallbacks(timeoutRunnable);
        // Nulling this makes isWifiManagerReady false, so later calls and broadcasts are refused
        // until startWifi runs again.
        privacyWifiManager = null;
        scanResults = null;
        expectedSsid = null;
        savedNetworks = null;
        connected = false;
        connectDialog = null;

        if (msiContext != null) {
            msiContext.onSuccess(null);
        }
    }


    public PlaceholderDialog connectDialog;

    public static final class PlaceholderDialog extends Dialog {
        protected PlaceholderDialog() {
            super(null);
        }
    }

    public class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Drops broadcasts that arrive after stopWifi.
            if (!isWifiManagerReady()) {
                return;
            }
            final String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                final NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                final boolean isConnected = networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState();
                // Type 1 is ConnectivityManager.TYPE_WIFI, so other network types are skipped; a
                // missing networkInfo falls through and counts as disconnected.
                if (networkInfo != null && networkInfo.getType() != 1) {
                    return;
                }
                if (isConnected != connected) {
                    connected = isConnected;
                }
                if (!isConnected) {
                    return;
                }
                WifiInfo wifiInfo = (WifiInfo) intent.getParcelableExtra("wifiInfo");
                // Falls back to querying the manager when the broadcast carries no WifiInfo.
                if (wifiInfo == null && privacyWifiManager != null) {
                    wifiInfo = privacyWifiManager.getConnectionInfo();
                }
                if (wifiInfo != null) {
                    final MSIWifiImplement implement = MSIWifiImplement.this;
                    final String wifiSsid = extractSsid(wifiInfo);
                    final String wifiBssid = wifiInfo.getBSSID();
                    final String security = findSecurity(wifiSsid, wifiBssid);
                    final WifiInfoDetail wifiInfoDetail = new WifiInfoDetail();
                    final WifiInfoEvent event = new WifiInfoEvent();
                    wifiInfoDetail.SSID = wifiSsid;
                    wifiInfoDetail.BSSID = wifiBssid;
                    wifiInfoDetail.secure = !TextUtils.equals("OPEN", security);
                    wifiInfoDetail.signalStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100); //max score is 100
                    event.wifi = wifiInfoDetail;
                    if (implement.eventDispatcher != null) {
                        implement.eventDispatcher.dispatchEvent("onWifiConnected", event);
                    }
                    // The SSID is compared after quote stripping, so "Home" matches Home; a
                    // mismatch fails the attempt with error 12008.
                    if (TextUtils.equals(expectedSsid, extractSsid(wifiInfo))) {
                        finishConnect(MSIWifiImplement.this, true, null, null);
                    } else {
                        finishConnect(MSIWifiImplement.this, false, "invalid SSID", MsiErrors.errorOf(12008));
                    }
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                try {
                    // Results are cached only when one of the two permission checks passes;
                    // otherwise the previous list is kept.
                    if (PermissionUtils.hasPermission(context, "Locate.once", appId, false) || PermissionUtils.hasPermission(context, "Locate.continuous", appId, false)) {
                        scanResults = privacyWifiManager.getScanResults();
                    }
                } catch (Exception e) {
                    MsiLog.e("权限检查错误");
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action) && intent.getIntExtra("supplicantError", -1) == WifiManager.ERROR_AUTHENTICATING) {
                finishConnect(MSIWifiImplement.this, false, "password error", MsiErrors.errorOf(12002));
            }
        }

    }

    /**
     * getSSID can return the name wrapped in double quotes; one pair is stripped, so "Home"
     * becomes Home, and a lone quote is kept because the length must exceed 1.
     */
    public final String extractSsid(final WifiInfo wifiInfo) {
        String s = wifiInfo.getSSID();
        if (s != null && s.length() > 1 && s.charAt(0) == '\"' && s.charAt(s.length() - 1) == '\"') {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    /**
     * Matches case-insensitively in a fixed order, so the first match wins: [WPA2-PSK][WEP] yields
     * WEP, [WPA2-EAP] yields EAP, and an empty string yields OPEN.
     */
    public final String parseSecurity(final String capabilities) {
        if (capabilities.toLowerCase().contains("wep")) {
            return "WEP";
        }
        if (capabilities.toLowerCase().contains("psk")) {
            return "PSK";
        }
        if (capabilities.toLowerCase().contains("eap")) {
            return "EAP";
        }
        return "OPEN";
    }

    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            finishConnect(MSIWifiImplement.this, false, "fail to connect wifi:time out", null);
        }
    };

    /**
     * Defaults to OPEN; a null bssid matches any entry with the SSID. Each match overwrites the
     * result, so when several access points share an SSID, the last one in scan order wins.
     */
    public final String findSecurity(final String ssid, final String bssid) {
        String security = "OPEN";
        if (scanResults != null && !scanResults.isEmpty()) {
            for (final ScanResult result : scanResults) {
                if (result.SSID.equals(ssid) && (bssid == null || result.BSSID.equals(bssid))) {
                    security = parseSecurity(result.capabilities);
                }
            }
        }
        return security;
    }

    public final void getWifiList(MsiContext msiContext) {
        if (isWifiManagerReady()) {
            // 3 is WifiManager.WIFI_STATE_ENABLED; every other state, including enabling, is
            // reported as disabled.
            if (3 != privacyWifiManager.getWifiState()) {
                msiContext.onError("wifi is disable", MsiErrors.errorOf(12005));
                return;
            }
            // getScanResults is read right after startScan, so it returns the list the system
            // already holds rather than the outcome of this scan.
            if (this.scanResults == null || this.scanResults.isEmpty()) {
                privacyWifiManager.startScan();
                this.scanResults =  privacyWifiManager.getScanResults();;
            }
            if (this.scanResults != null) {
                final ArrayList<WifiInfoDetail> wifiList = new ArrayList<WifiInfoDetail>();
                for (final ScanResult result : this.scanResults) {
                    final WifiInfoDetail wifiInfoDetail = new WifiInfoDetail();
                    wifiInfoDetail.SSID = result.SSID;
                    wifiInfoDetail.BSSID = result.BSSID;
                    wifiInfoDetail.secure = !TextUtils.equals("OPEN", this.parseSecurity(result.capabilities));
                    wifiInfoDetail.signalStrength = WifiManager.calculateSignalLevel(result.level, 100);
                    wifiList.add(wifiInfoDetail);
                }
                final WifiListEvent event = new WifiListEvent();
                event.wifiList = wifiList;
                // The grayscale flag decides whether the list also goes back in the success
                // callback; the onGetWifiList event is sent in either case.
                if (GrayscaleConfigUtils.isGrayscaleEnabled("1222200_85184282_get_wifi_list", null)) {
                    msiContext.onSuccess(event);
                }
                else {
                    msiContext.onSuccess(null);
                }
                msiContext.sendEvent(null, "onGetWifiList", event, null);
            } else {
                msiContext.onError("scanResults is null", MsiErrors.errorOf(12012));
            }
        }
        else {
            msiContext.onError("not invoke startWifi", MsiErrors.errorOf(59996));
        }
    }

    /**
     * Static and given the instance explicitly, so the receiver and the timeout runnable can share
     * it. When no attempt is pending, it only resets state that is already empty, apart from
     * re-enabling any saved networks on failure.
     */
    public static void finishConnect(final MSIWifiImplement implement, final boolean isSuccess, final String cause, final MsiErrors error) {
        if (implement.connectDialog != null) {
            implement.connectDialog.dismiss();
            implement.connectDialog = null;
        }
        mainHandler.removeCallbacks(implement.timeoutRunnable);
        implement.expectedSsid = null;
        // Restore saved wi-fi networks.
        if (!isSuccess && implement.savedNetworks != null) {
            implement.setSavedNetworksEnabled(implement.savedNetworks, true);
            implement.savedNetworks.clear();
        }
    }

    public final boolean isWifiManagerReady() {
        return privacyWifiManager != null;
    }

    public final void getConnectedWifi(MsiContext msiContext) {
        if (!isWifiManagerReady()) {
            msiContext.onError("not invoke startWifi", MsiErrors.errorOf(59996));
            return;
        }

        if (3 != privacyWifiManager.getWifiState()) {
            msiContext.onError("wifi is disable", MsiErrors.errorOf(12005));
            return;
        }

        WifiInfo currentWifi = privacyWifiManager.getConnectionInfo();

        if (currentWifi == null) {
            msiContext.onError("currentWifi is null", MsiErrors.errorOf(10005));
            return;
        }

        // A network id of -1 means no configured network is currently associated.
        if (-1 == currentWifi.getNetworkId()) {
            msiContext.onError("no wifi is connected", MsiErrors.errorOf(10004));
            return;
        }
        String ssid = extractSsid(currentWifi);
        String bssid = currentWifi.getBSSID();
        String security = findSecurity(ssid, bssid);
        int signalStrength =WifiManager.calculateSignalLevel(currentWifi.getRssi(), 100);
        WifiInfoDetail wifiInfoDetail = new WifiInfoDetail();
        wifiInfoDetail.SSID = ssid;
        wifiInfoDetail.BSSID = bssid;
        wifiInfoDetail.secure = !TextUtils.equals("OPEN", security);
        wifiInfoDetail.signalStrength = signalStrength;
        WifiInfoEvent wifiInfoEvent = new WifiInfoEvent();
        wifiInfoEvent.wifi = wifiInfoDetail;
        msiContext.onSuccess(wifiInfoEvent);
    }

    /**
     * Does nothing when not started or when the list is null or empty. Passing false to
     * enableNetwork makes no connection attempt and leaves other networks enabled.
     */
    public final void setSavedNetworksEnabled(final List<WifiConfiguration> savedNetworks, final boolean enable) {
        if (privacyWifiManager != null && savedNetworks != null) {
            if (savedNetworks.isEmpty()) {
                return;
            }
            for (final WifiConfiguration wifiConfiguration : savedNetworks) {
                if (enable) {
                    systemWifiManager.enableNetwork(wifiConfiguration.networkId, false);
                } else {
                    systemWifiManager.disableNetwork(wifiConfiguration.networkId);
                }
            }
        }
    }

}
