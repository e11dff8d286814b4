/*
 * Answers two bridge calls with the device's IP address. getIPAddress first checks the active
 * network type. On a connected mobile network it takes the first non-loopback IPv4 address across
 * all interfaces. Otherwise it takes the IPv4 address of an up interface named wlan0, found by
 * getWifiInterfaceAddress. getLocalIPAddress uses the same wlan0 lookup and adds a dotted netmask
 * that getNetmaskFromPrefix builds from the prefix length.
 */
package com.meituan.msi.api.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.VisibleForTesting;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.util.NetworkUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class GetIPAddressAPI implements IMsiApi {
    /**
     * 根据子网掩码位数转换成子网掩码
     * 返回格式类似于127.0.0.1
     *
     * @param prefixLength 子网掩码位数
     */
    @VisibleForTesting
    public final String getNetmaskFromPrefix(int prefixLength) {
        // Only 0 to 32 bits are valid for IPv4; any other value is logged and answered with the
        // all-ones mask instead of an exception.
        if (prefixLength < 0 || prefixLength > 32) {
            MsiLog.e("getLocalIPAddress invalid prefix length: " + prefixLength);
            return "255.255.255.255";
        } else {
            int shift = prefixLength == 0 ? 0 : (0XFFFFFFFF << (32 - prefixLength));
            // The right shifts sign-extend the negative mask, so each octet is cut out with &
            // 0xFF.
            return ((shift >> 24) & 0xFF) + "."
                    + ((shift >> 16) & 0xFF) + "."
                    + ((shift >> 8) & 0xFF) + "."
                    + (shift & 0xFF);
        }
    }

    /**
     * 获取wlan0的接口地址对象，InterfaceAddress 包含了 声明了 InetAddress 和 prefixLength
     */
    public final InterfaceAddress getWifiInterfaceAddress() throws SocketException {
        final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        if (interfaces != null) {
            while (interfaces.hasMoreElements()) {
                final NetworkInterface networkInterface = interfaces.nextElement();
                // Only the first up interface named wlan0 is examined, and the method returns from
                // inside the loop even when that interface holds no IPv4 address.
                if (networkInterface != null && networkInterface.isUp()
                        && "wlan0".equals(networkInterface.getName())) {
                    final List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                    InterfaceAddress localInterfaceAddress = null;
                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        final InetAddress inetAddress = interfaceAddress.getAddress();
                        // Each IPv4 match overwrites the previous one, so the last IPv4 address in
                        // the list wins; other addresses are only logged.
                        if (inetAddress instanceof Inet4Address) {
                            localInterfaceAddress = interfaceAddress;
                        } else {
                            MsiLog.e("getWifiAddress not v4: " + inetAddress.getHostAddress());
                        }
                    }
                    return localInterfaceAddress;
                }
            }
        }
        return null;
    }


    @MsiApiMethod(name = "getIPAddress", response = GetIPAddressResponse.class)
    public void getIPAddress(MsiContext context) {
        final Context contextc = context.getActivity();
        if (contextc == null) {
            context.onError(500, "context is null", MsiErrors.generalError(58999));
            return;
        }
        // Stays empty when no network is available, and the call still succeeds with an empty ip.
        String ip = "";
        if (NetworkUtils.isNetworkAvailable(contextc)) {
            boolean isConnected = false;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) contextc.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(contextc);
                if (null != networkInfo && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // isConnected is true only for a connected mobile network. Any failure here
                    // leaves it false, which sends the lookup to the wlan0 path.
                    isConnected = networkInfo.isConnected();
                }
            } catch (Throwable ignored) {
            }

            if (isConnected) {
                try {
                    // The labelled break stops at the first non-loopback IPv4 address across all
                    // interfaces, in enumeration order.
                    outer:
                    for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                            if (!addr.isLoopbackAddress()) {
                                String sAddr = addr.getHostAddress();
                                // IPv6 text forms always contain a colon, so a missing colon marks
                                // an IPv4 address.
                                boolean isIPv4 = sAddr.indexOf(':') < 0;
                                if (isIPv4) {
                                    ip = sAddr;
                                    break outer;
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            } else {
                try {
                    //获取wlan0接口地址
                    InterfaceAddress wifiInterfaceAddress = getWifiInterfaceAddress();
                    if (wifiInterfaceAddress != null) {
                        ip = wifiInterfaceAddress.getAddress().getHostAddress();
                    }
                } catch (Exception e) {
                    MsiLog.e("getIPAddress error: " + MsiLog.throwableToString(e));
                    context.onError(500, e.getMessage(), MsiErrors.apiError(20002));
                }
            }
        }
        GetIPAddressResponse response = new GetIPAddressResponse();
        response.ip = ip;
        context.onSuccess(response);
    }

    @MsiApiMethod(name = "getLocalIPAddress", response = GetLocalIPAddressResponse.class)
    public void getLocalIPAddress(MsiContext context) {
        GetLocalIPAddressResponse response = new GetLocalIPAddressResponse();
        try {
            // Unlike getIPAddress, this path checks neither the activity nor network availability.
            // With no wlan0 IPv4 address it still succeeds, leaving the response fields unset.
            InterfaceAddress wifiInterfaceAddress = getWifiInterfaceAddress();
            if (wifiInterfaceAddress != null) {
                String localIP = wifiInterfaceAddress.getAddress().getHostAddress();
                response.localip = localIP;
                //短位掩码转成常规Mask
                String netmask = getNetmaskFromPrefix(wifiInterfaceAddress.getNetworkPrefixLength());
                response.netmask = netmask;
            }
            context.onSuccess(response);
        } catch (Exception e) {
            MsiLog.e("getLocalIPAddress error: " + MsiLog.throwableToString(e));
            context.onError(500, e.getMessage(), MsiErrors.apiError(20001));
        }
    }

}
