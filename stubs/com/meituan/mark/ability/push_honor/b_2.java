/** Stand-in for the maker's Mark launch framework: the short name under which the app's launch list names HonorPushStartTask. */
package com.meituan.mark.ability.push_honor;

import com.meituan.mark.baseline.MarkTaskAlias;

public class b_2 extends MarkTaskAlias {
    public b_2() {
        super("com.meituan.mark.ability.push_honor.HonorPushStartTask");
    }
}
