/** Stand-in for the maker's Mark launch framework: the short name under which the app's launch list names MetricxEnvInitTask. */
package com.meituan.mark.ability.metricx;

import com.meituan.mark.baseline.MarkTaskAlias;

public class b_2 extends MarkTaskAlias {
    public b_2() {
        super("com.meituan.mark.ability.metricx.MetricxEnvInitTask");
    }
}
