/** Stand-in for the maker's Mark launch framework: the short name under which the app's launch list names OneIdLifecycleTask. */
package com.meituan.mark.ability.environment;

import com.meituan.mark.baseline.MarkTaskAlias;

public class c_2 extends MarkTaskAlias {
    public c_2() {
        super("com.meituan.mark.ability.environment.OneIdLifecycleTask");
    }
}
