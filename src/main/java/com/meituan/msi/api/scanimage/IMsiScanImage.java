/*
 * Declares the extendable scanCodeWithImage bridge method, which takes non-null ScanImageParams
 * and ApiContext and answers with a ScanImageResponse through that context.
 */
package com.meituan.msi.api.scanimage;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiScanImage extends IMsiApi {
    @MsiApiMethod(name = "scanCodeWithImage", isExtendable = true, request = ScanImageParams.class, response = ScanImageResponse.class)
    void scanCodeWithImage(@NonNull final ScanImageParams params, @NonNull final ApiContext context);
}
