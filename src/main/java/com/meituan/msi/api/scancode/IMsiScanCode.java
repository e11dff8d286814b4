/*
 * Declares the extendable scanCode bridge method, implemented as mtScan, taking a ScanCodeApiParam
 * and answering with a ScanCodeApiResponse through the ApiContext.
 */
package com.meituan.msi.api.scancode;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiScanCode extends IMsiApi {
    @MsiApiMethod(name = "scanCode", isExtendable = true, request = ScanCodeApiParam.class, response = ScanCodeApiResponse.class)
    void mtScan(ScanCodeApiParam scanCodeApiParam, ApiContext context);
}
