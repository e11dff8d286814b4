/*
 * Answers the getDeviceFingerprintData bridge call: it asks MTGuard for a fingerprint string with
 * a null argument, stores it in a new FingerprintResponse, delivers that response through the
 * context's onSuccess callback and also returns the same object.
 */
package com.meituan.msi.api.fingerprint;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

public class DeviceFingerprintDataApi implements IMsiApi {

    @MsiApiMethod(name = "getDeviceFingerprintData", response = FingerprintResponse.class)
    public FingerprintResponse getDeviceFingerprintData(MsiContext context) {
        String deviceFingerprintData = MTGuard.deviceFingerprintData(null);
        FingerprintResponse fingerprintResponse = new FingerprintResponse();
        fingerprintResponse.deviceFingerprintData = deviceFingerprintData;
        context.onSuccess(fingerprintResponse);
        return fingerprintResponse;
    }
}
