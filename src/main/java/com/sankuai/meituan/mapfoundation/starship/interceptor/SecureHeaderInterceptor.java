/*
 * Adds signed device context to outgoing requests as one step in the request interceptor chain.
 * buildParams produces the four entries that intercept later pulls out of the request headers.
 * When a mapKey is present, intercept replaces those entries with a plain "platinfo" header and an
 * "X-INFO" header. X-INFO holds a query string of timestamp, package name, signing-certificate
 * SHA1 and device build fields, encrypted with AES using a key derived from the mapKey by
 * customKey and then Base64-encoded. The request then proceeds down the chain, and a single shared
 * instance is handed out through getInstance.
 */
package com.sankuai.meituan.mapfoundation.starship.interceptor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import com.sankuai.meituan.mapfoundation.base.AppInfo;
import com.sankuai.meituan.mapfoundation.base.MapContext;
import com.sankuai.meituan.mapfoundation.security.DigestUtil;
import com.sankuai.meituan.mapfoundation.security.StringPadder;
import com.sankuai.meituan.mapfoundation.starship.ProxyChain;
import com.sankuai.meituan.mapfoundation.starship.RequestParamsImpl;
import com.sankuai.meituan.mapfoundation.starship.StarShipInterceptor;
import com.sankuai.meituan.mapfoundation.starship.StarShipResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public final class SecureHeaderInterceptor implements StarShipInterceptor {
    public static volatile SecureHeaderInterceptor instance;

    private SecureHeaderInterceptor() {
    }

    /**
     * Uses the same four key names that intercept removes from the headers, so values put in here
     * never reach the server under these names.
     */
    public static Map<String, Object> buildParams(String mapKey, String platform, String biz, String moduleVersion) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("mapKey", mapKey);
        params.put("platform", platform);
        params.put("biz", biz);
        params.put("moduleVersion", moduleVersion);
        return params;
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance even when first
     * called from several threads.
     */
    public static SecureHeaderInterceptor getInstance() {
        if (instance == null) {
            synchronized (SecureHeaderInterceptor.class) {
                if (instance == null) {
                    instance = new SecureHeaderInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public final StarShipResponse intercept(InterceptorChain chain) throws IOException {
        ProxyChain starShipInterceptorChain = ((ProxyChain) chain);
        RequestParamsImpl requestParams = starShipInterceptorChain.params;
        HashMap<String, String> headers = requestParams.headers;
        if (headers != null) {
            // The four entries are removed even when mapKey is empty, so in that case the request
            // goes on with them stripped and nothing added.
            String mapKey = headers.remove("mapKey");
            String platform = headers.remove("platform");
            String biz = headers.remove("biz");
            String moduleVersion = headers.remove("moduleVersion");
            Map<String, String> extendHeader = new ArrayMap<>();
            if (!TextUtils.isEmpty(mapKey)) {
                // A null platform or moduleVersion is concatenated as the text "null".
                String platinfo = "platform=" + platform + "&version=" + moduleVersion + "&product=meituan";
                extendHeader.put("platinfo", platinfo);
                StringBuilder infoBuilder = new StringBuilder();
                // The millisecond timestamp makes the plaintext, and thus the encrypted X-INFO
                // value, differ from one request to the next.
                infoBuilder.append("ts=")
                        .append(System.currentTimeMillis())
                        .append("&packageName=")
                        .append(AppInfo.getPackageName())
                        .append("&SHA1=")
                        .append(getSignatureSha1())
                        .append("&brand=")
                        .append(Build.BRAND)
                        .append("&model=")
                        .append(Build.MODEL)
                        .append("&manufacturer=")
                        .append(Build.MANUFACTURER)
                        .append("&device=")
                        .append(Build.DEVICE)
                        .append("&sdkInt=")
                        .append(Build.VERSION.SDK_INT);
                if (!TextUtils.isEmpty(biz)) {
                    infoBuilder.append("&biz=")
                            .append(biz);
                }
                // If encryption fails, getEncryptedString returns null and that null becomes the
                // X-INFO value.
                String xInfo = getEncryptedString(infoBuilder.toString(), customKey(mapKey));
                extendHeader.put("X-INFO", xInfo);
            }
            headers.putAll(extendHeader);
        }
        return starShipInterceptorChain.proceed(requestParams);
    }

    // Returns the cached signing certificate SHA1, computing and caching it on first use.
    private static String getSignatureSha1() {
        if (!TextUtils.isEmpty(AppInfo.sha1)) {
            return AppInfo.sha1;
        }
        Context context = MapContext.context;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            try {
                // Only the first signer's certificate is fingerprinted. On any failure
                // AppInfo.sha1 keeps its previous value, so this can return null or empty, and the
                // next call tries again.
                AppInfo.sha1 = DigestUtil.toSha1Fingerprint(packageManager.getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
            } catch (Exception e) {
                //ignore
            }
        }
        return AppInfo.sha1;
    }

    /**
     * Normalises the key to 32 characters and swaps its halves. A key longer than 32 is cut to its
     * first 32, a shorter one is padded on the right with '0' by StringPadder, and the result is
     * characters 16 onward followed by characters 0 to 15. For example, a 40-character key keeps
     * characters 0 to 31 and returns 16 to 31 followed by 0 to 15. An empty or null key gives "".
     */
    private String customKey(String keystr) {
        String key = "";
        if (!TextUtils.isEmpty(keystr)) {
            int length = keystr.length();
            if (length < 32) {
                keystr = StringPadder.padRight(keystr, '0');
            } else if (length > 32) {
                keystr = keystr.substring(0, 32);
            }
            String key1 = keystr.substring(16);
            String key2 = keystr.substring(0, 16);
            key = key1 + key2;
        }
        return key;
    }

    private String getEncryptedString(String string, String key) {
        byte[] encrypted = aesEncrypt(string, key);
        if (encrypted == null) {
            return null;
        }
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private byte[] aesEncrypt(String originalString, String skey) {
        if (TextUtils.isEmpty(originalString)) {
            return null;
        }
        byte[] encrypted = null;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128);

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's bytes are used directly as the AES key, and AES accepts only 16, 24 or 32
            // bytes. Any other length makes init throw, which is caught, so null is returned.
            // Empty plaintext also returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(skey.getBytes(), "AES"));
            byte[] byteContent = originalString.getBytes(StandardCharsets.UTF_8);
            encrypted = cipher.doFinal(byteContent);
        } catch (Exception e) {
            //ignore
        }
        return encrypted;
    }
}
