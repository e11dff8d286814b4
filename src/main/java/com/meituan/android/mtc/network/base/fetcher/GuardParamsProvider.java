/*
 * Builds the common request-parameter map for a ParamsFetcher: an MTGuard device fingerprint, the
 * device UUID, fixed source and platform values, the app version, a random nonce and a millisecond
 * timestamp. getParams is final, so subclasses shape the result only through addExtraParams. That
 * call runs last and can overwrite any common key. Warnings are logged before and after
 * fingerprinting.
 */
package com.meituan.android.mtc.network.base.fetcher;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.base.BaseConfig;
import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.mtc.log.MTCLogUtils;
import com.meituan.android.mtc.utils.MultiClickListener;
import com.meituan.android.mtc.utils.UuidUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class GuardParamsProvider implements ParamsFetcher {
    public abstract void addExtraParams(@NonNull Map<String, Object> map);

    @Override
    @NonNull
    public final Map<String, Object> getParams() {
        HashMap params = new HashMap();
        // Touches the provider before fingerprinting.
        DFPInfoProvider provider = MultiClickListener.TAG;
        MTCLogUtils.warn("MTCGuardHelper", "MGCGuardHelper.makeFingerprint, start");
        String makeFingerprint;
        try {
            makeFingerprint = MTGuard.deviceFingerprintData(MultiClickListener.TAG);
            MTCLogUtils.warn("MTCGuardHelper", "MGCGuardHelper.makeFingerprint, dfp_data = " + makeFingerprint);
        } catch (Exception e) {
            // A failed fingerprint call does not abort the build; fingerprint is stored as null,
            // which HashMap accepts.
            makeFingerprint = null;
        }
        MTCLogUtils.warn("MTCGuardHelper", "MGCGuardHelper.makeFingerprint, end");
        params.put("mtDeviceId", UuidUtils.getDeviceUuid());
        params.put("source", 3);
        params.put("basePlatform", "Android");
        params.put("fingerprint", makeFingerprint);
        String mtVersion = BaseConfig.versionName;
        // A null or empty versionName becomes "", so mtVersion is always present and non-null.
        if (TextUtils.isEmpty(mtVersion)) {
            mtVersion = "";
        }
        params.put("mtVersion", mtVersion);
        // 32 hex characters: a random UUID with its four dashes removed.
        params.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        // Epoch milliseconds, boxed as a Long.
        params.put("ts", Long.valueOf(System.currentTimeMillis()));
        addExtraParams(params);
        return params;
    }
}
