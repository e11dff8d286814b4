/*
 * Keeps the latest Network and its NetworkCapabilities as ConnectivityManager reports changes, and
 * after each callback recomputes a transport type, a subtype and an availability flag, which it
 * pushes into NetworkState.update. The available, losing and link-property callbacks query
 * capabilities again and ignore failures. The lost and unavailable callbacks clear both fields, so
 * the next update reports type -1, subtype -1 and not available.
 */
package com.dianping.nvnetwork.shark.monitor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final Context context;
    public Network network;
    public NetworkCapabilities capabilities;

    public NetworkStateCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onAvailable(Network network) {
        try {
            this.network = network;
            capabilities = NetworkState.getConnectivityManager(context).getNetworkCapabilities(network);
            refreshState();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        this.network = network;
        // Uses the capabilities passed in rather than querying the ConnectivityManager again.
        capabilities = networkCapabilities;
        refreshState();
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        try {
            // Adopts the new network only when one is already tracked; otherwise it refreshes with
            // the state it holds, which after onLost is the cleared state.
            if (this.network != null) {
                this.network = network;
                capabilities = NetworkState.getConnectivityManager(context).getNetworkCapabilities(network);
            }
            refreshState();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        try {
            this.network = network;
            capabilities = NetworkState.getConnectivityManager(context).getNetworkCapabilities(network);
            refreshState();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLost(Network network) {
        this.network = null;
        capabilities = null;
        refreshState();
    }

    @Override
    public void onUnavailable() {
        network = null;
        capabilities = null;
        refreshState();
    }

    public final void refreshState() {
        int type = -1;
        int subType = -1;
        boolean available = false;
        // With no capabilities the defaults stand, so the update reports type -1, subtype -1 and
        // not available.
        if (capabilities != null) {
            // The order of these checks matters: a VPN that also lists Wi-Fi or cellular transport
            // is reported as that transport, and TYPE_VPN is used only when no earlier transport
            // matches.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                type = ConnectivityManager.TYPE_BLUETOOTH;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                type = ConnectivityManager.TYPE_MOBILE;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                type = ConnectivityManager.TYPE_ETHERNET;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                type = ConnectivityManager.TYPE_WIFI;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                type = ConnectivityManager.TYPE_VPN;
            }

            NetworkInfo info = null;
            if (network != null) {
                try {
                    info = NetworkState.getConnectivityManager(context).getNetworkInfo(network);
                } catch (Exception ignored) {
                }
            }
            // subType stays -1 when there is no network, or when the NetworkInfo lookup fails or
            // returns null.
            if (info != null) {
                subType = info.getSubtype();
            }

            boolean suspended = !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
            // The network counts as available only when it has internet capability, is validated
            // and is not suspended; e.g. a Wi-Fi network that has not passed validation reports
            // false.
            available = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            available = available && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            available = available && !suspended;
        }
        NetworkState.update(type, subType, available);
    }
}
