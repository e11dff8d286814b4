/**
 * Stand-in for the maker's device-security SDK (a device service). It holds no signing key and no
 * risk engine: requests get no signature headers, there is no risk config, and of the environment
 * checks only the ones Android answers directly are made (root binary, emulator build, debugger,
 * proxy); the others report "not detected".
 */
package com.meituan.android.common.mtguard;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public final class MTGuard {
    /** Package name of the host app, set by init. */
    public static volatile String sPackageName;

    private MTGuard() {
    }

    public static void init(Context context) {
        if (context != null) {
            sPackageName = context.getPackageName();
        }
    }

    /** No signing key here: no headers to add. */
    public static Map<String, String> requestSignatureForBabelV4(String method, String url, String userAgent,
            String contentEncoding, String contentType, byte[] body) {
        return Collections.emptyMap();
    }

    /** No risk config is served: null. */
    public static String getRiskConfig() {
        return null;
    }

    /** The device description used as fingerprint: build fields as JSON, with the asking business (none for null). */
    public static String deviceFingerprintData(DFPInfoProvider provider) {
        String business = provider == null ? null : provider.business();
        try {
            JSONObject json = new JSONObject();
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("fingerprint", Build.FINGERPRINT);
            json.put("business", business == null ? "" : business);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The user-identification token of the security server; none here. */
    public static byte[] userIdentification() {
        return new byte[0];
    }

    /** The dynamic environment-check result of the security server; none here. */
    public static String getEnvCheckDyn() {
        return "";
    }

    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmu() {
        String fp = String.valueOf(Build.FINGERPRINT);
        return fp.startsWith("generic") || fp.contains("emulator") || fp.contains("robolectric")
                || String.valueOf(Build.MODEL).contains("Emulator") || String.valueOf(Build.HARDWARE).contains("goldfish")
                || String.valueOf(Build.HARDWARE).contains("ranchu");
    }

    public static boolean isDebug() {
        return Debug.isDebuggerConnected();
    }

    public static boolean isProxy() {
        String host = System.getProperty("http.proxyHost");
        return host != null && !host.isEmpty();
    }

    public static boolean hasMalware() {
        return false;
    }

    public static boolean isDarkSystem() {
        return false;
    }

    public static boolean isVirtualLocation() {
        return false;
    }

    public static boolean isRemoteCall() {
        return false;
    }

    /** The app's signature check is not made here, so it is not reported as passed. */
    public static boolean isSigCheckOK() {
        return false;
    }

    public static boolean inSandBox() {
        return false;
    }

    public static boolean isHook() {
        return false;
    }

    public static boolean isCameraHack() {
        return false;
    }
}
