/*
 * Declares getRiskControlFingerprint, which takes only the context and returns void, so its
 * FingerprintResult reaches the caller through the context.
 */
package com.meituan.msi.addapter.fingerprint;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

/**
 * 获取风控指纹
 */
public interface IMSIFingerprint extends IMsiApi {

    @MsiApiMethod(name = "getRiskControlFingerprint", response = FingerprintResult.class, isExtendable = true)
    void getRiskControlFingerprintMsi(ApiContext context);
}
