/** Stand-in for the maker's Mark launch framework: the short name under which the app's launch list names UuidTask. */
package com.meituan.mark.ability.environment;

import com.meituan.mark.baseline.MarkTaskAlias;

public class d_2 extends MarkTaskAlias {
    public d_2() {
        super("com.meituan.mark.ability.environment.UuidTask");
    }
}
