/** Stand-in for the maker's Mark launch framework: the short name under which the app's launch list names NetworkEnvironmentTask. */
package com.meituan.mark.ability.environment;

import com.meituan.mark.baseline.MarkTaskAlias;

public class b_2 extends MarkTaskAlias {
    public b_2() {
        super("com.meituan.mark.ability.environment.NetworkEnvironmentTask");
    }
}
