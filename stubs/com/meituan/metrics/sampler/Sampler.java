package com.meituan.metrics.sampler;

import android.app.Activity;

/** Stand-in for the metrics SDK's sampler: one kind of reading, taken on each sampling tick and kept per page. */
public interface Sampler {
    /** Takes one reading and feeds it to the open samples. */
    void sample();

    /** Opens the sample of the page that starts. */
    void onPageStart(Activity activity);

    /** Records the page's sample and closes it. */
    void onPageEnd(Activity activity);

    /** The sampler's own figure: the latest CPU reading, the heap limit in KB, ... */
    double getValue();
}
