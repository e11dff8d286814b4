/*
 * Presents a platform WebResourceRequest through the MTWebResourceRequest interface. Every getter
 * reads straight from the wrapped request, so no value is cached and each reflects the platform
 * object at call time.
 */
package com.meituan.mtwebkit.internal.system;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.meituan.mtwebkit.MTWebResourceRequest;

import java.util.Map;

public final class SystemWebResourceRequest implements MTWebResourceRequest {

    /**
     * Public and non-final, so the wrapped request can be read or swapped after construction, and
     * the getters always use its current value.
     */
    public WebResourceRequest webResourceRequest;

    public SystemWebResourceRequest(WebResourceRequest webResourceRequest){
        this.webResourceRequest = webResourceRequest;
    }

    @Override
    public final String getMethod() {
        return webResourceRequest.getMethod();
    }

    @Override
    public final Map<String, String> getRequestHeaders() {
        return webResourceRequest.getRequestHeaders();
    }

    @Override
    public final Uri getUrl() {
        return webResourceRequest.getUrl();
    }

    @Override
    public final boolean hasGesture() {
        return webResourceRequest.hasGesture();
    }

    @Override
    public final boolean isForMainFrame() {
        return webResourceRequest.isForMainFrame();
    }

    @Override
    public final boolean isRedirect() {
        return webResourceRequest.isRedirect();
    }
}
