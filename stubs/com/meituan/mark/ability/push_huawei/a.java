/** Stand-in for the maker's Mark launch framework: the short name under which the app's launch list names HuaweiPushInitTask. */
package com.meituan.mark.ability.push_huawei;

import com.meituan.mark.baseline.MarkTaskAlias;

public class a extends MarkTaskAlias {
    public a() {
        super("com.meituan.mark.ability.push_huawei.HuaweiPushInitTask");
    }
}
