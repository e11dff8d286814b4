/*
 * Reports whether the device currently has a usable network by querying the connectivity service
 * through the static MapContext.context. A missing manager, no active network, no capabilities or
 * any thrown error all result in false.
 */
package com.sankuai.meituan.mapfoundation.starship;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.sankuai.meituan.mapfoundation.base.MapContext;

public final class NetworkUtils {
private NetworkUtils() {
}

// True when the active network has internet access and is validated.
public static boolean isNetworkAvailable() {
try {
ConnectivityManager connectivityManager = (ConnectivityManager) MapContext.context.getSystemService("connectivity");
if (connectivityManager == null) {
return false;
}
Network activeNetwork = connectivityManager.getActiveNetwork();
if (activeNetwork != null) {
NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
// Both capability checks must pass; either one alone returns false.
if (networkCapabilities != null && networkCapabilities.hasCapability(12) && networkCapabilities.hasCapability(16)) {
return true;
}
return false;
}
return false;
} catch (Throwable throwable) {
return false;
}
}
}
