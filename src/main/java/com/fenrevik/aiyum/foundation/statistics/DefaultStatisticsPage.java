/*
 * Fallback page used by StatisticsPageProvider; it overrides only getCid and inherits every other
 * default.
 */
package com.fenrevik.aiyum.foundation.statistics;

import androidx.annotation.NonNull;

public final class DefaultStatisticsPage implements StatisticsPage {

    @NonNull
    @Override
    public String getCid() {
        return "";
    }
}
