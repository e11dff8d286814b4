/** Stand-in for the maker's Cronet fork (a native network stack, not served; its library is not present here): the hook the native side hands each finished request's metrics to. */
package org.chromium.meituan.net.meituan;

import com.meituan.cronet.nativec.CronetNativeTypes;

import org.chromium.meituan.net.impl.c_2;

public final class MTRequestMetricsReportAdaptor {
    /** The collector the metrics go to; null until one is set. */
    public static volatile a a;

    private MTRequestMetricsReportAdaptor() {}

    public interface a {
        void onMetricsCollected(CronetNativeTypes.MetricsData metrics, c_2 requestInfo);
    }
}
