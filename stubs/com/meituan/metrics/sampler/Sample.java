/** Stand-in for the metrics SDK's sample base: a metric model of one page or process, written as metric events. */
package com.meituan.metrics.sampler;

import com.meituan.metrics.model.MetricModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Sample extends MetricModel {
    /** Event values keep at most two decimals, with a dot whatever the locale. */
    public final NumberFormat numberFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));

    /** The page or process the sample belongs to. */
    public abstract String getName2();

    public abstract boolean hasValue();

    public abstract String getMetricName();

    public abstract void writeMetrics(JSONObject jsonObject) throws JSONException;

    @Override
    public String getName() {
        return getMetricName();
    }

    @Override
    public String getCategory() {
        return getName2();
    }

    /** An empty sample is not reported. */
    @Override
    public boolean isReportable() {
        return hasValue();
    }

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        writeMetrics(json);
    }
}
