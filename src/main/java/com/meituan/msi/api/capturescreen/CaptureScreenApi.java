/*
 * Registers two screen-capture APIs with the MSI bridge. captureRef is limited to the mrn
 * environment and runs on the UI thread; capture has neither restriction. Both report failures
 * through the MsiContext rather than by returning a value.
 */
package com.meituan.msi.api.capturescreen;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

public class CaptureScreenApi implements IMsiApi {
    @MsiApiMethod(env = "mrn", name = "captureRef", onUiThread = true, request = CaptureRefParam.class, response = CaptureRefResponse.class)
    public void captureRef(CaptureRefParam param, MsiContext context) {
        // Without an Activity, captureRef reports an internal error and stops.
        if (context.getActivity() == null) {
            context.onError("Activity is null", MsiErrors.createInner(58999));
            return;
        }
        int pageId = param.pageId;
        context.getMRNInstance();
        context.onError("No Page found with pageId: " + param.pageId, MsiErrors.create(58997));
    }

    @MsiApiMethod(name = "capture", request = CaptureScreenParam.class, response = CaptureScreenResponse.class)
    public void captureScreen(CaptureScreenParam param, MsiContext context) {
        context.getActivity();
        context.getTempFilePath();
        throw null;
    }
}
