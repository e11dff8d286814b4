/** Stand-in for the maker's Mark launch framework: the short name under which the app's launch list names MtGuardLaunchTask. */
package com.meituan.mark.ability.mtguard;

import com.meituan.mark.baseline.MarkTaskAlias;

public class a extends MarkTaskAlias {
    public a() {
        super("com.meituan.mark.ability.mtguard.MtGuardLaunchTask");
    }
}
