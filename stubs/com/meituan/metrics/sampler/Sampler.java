/** Stand-in for the metrics SDK's sampler: takes one sample on each tick of the sample manager, and follows the pages shown. */
package com.meituan.metrics.sampler;

import android.app.Activity;

public interface Sampler {
    void sample();

    void onPageStart(Activity activity);

    void onPageEnd(Activity activity);

    /** The sampler's own figure: the latest CPU reading, the heap limit in KB, the current page's frame rate. */
    double getValue();
}
