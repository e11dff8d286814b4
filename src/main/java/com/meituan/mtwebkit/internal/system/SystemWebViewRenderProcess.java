/*
 * Wraps a platform WebViewRenderProcess so MTWebViewRenderProcess callers can ask for the renderer
 * to be terminated. terminate reports whatever the platform call returns.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.WebViewRenderProcess;

import com.meituan.mtwebkit.MTWebViewRenderProcess;

public final class SystemWebViewRenderProcess extends MTWebViewRenderProcess {

    public WebViewRenderProcess webViewRenderProcess;

    public SystemWebViewRenderProcess(WebViewRenderProcess webViewRenderProcess){
        this.webViewRenderProcess = webViewRenderProcess;
    }

    @Override
    public final boolean terminate() {
        return webViewRenderProcess.terminate();
    }
}
