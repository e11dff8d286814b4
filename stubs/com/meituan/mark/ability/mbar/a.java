/** Stand-in for the maker's Mark launch framework: the short name under which the app's launch list names MbarInitTask. */
package com.meituan.mark.ability.mbar;

import com.meituan.mark.baseline.MarkTaskAlias;

public class a extends MarkTaskAlias {
    public a() {
        super("com.meituan.mark.ability.mbar.MbarInitTask");
    }
}
