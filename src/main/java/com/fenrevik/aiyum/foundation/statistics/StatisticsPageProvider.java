package com.fenrevik.aiyum.foundation.statistics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public interface StatisticsPageProvider {
    // Falls back to an empty page when the host activity does not report statistics.
    default StatisticsPage getStatisticsPage() {
        // Only fragments are checked. Any other implementor, or a fragment with no activity, gets
        // the default page.
        if (this instanceof Fragment) {
            FragmentActivity activity = ((Fragment) this).getActivity();
            if (activity instanceof StatisticsPage) {
                return (StatisticsPage) activity;
            }
        }
        // Returns a new instance on every call.
        return new DefaultStatisticsPage();
    }
}
