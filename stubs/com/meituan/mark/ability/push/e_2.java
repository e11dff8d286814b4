/** Stand-in for the maker's Mark launch framework: the short name under which the app's launch list names PushTask. */
package com.meituan.mark.ability.push;

import com.meituan.mark.baseline.MarkTaskAlias;

public class e_2 extends MarkTaskAlias {
    public e_2() {
        super("com.meituan.mark.ability.push.PushTask");
    }
}
