/** Stand-in for the maker's Mark launch framework: the short name under which the app's launch list names JarvisInitTask. */
package com.meituan.mark.ability.jarvis;

import com.meituan.mark.baseline.MarkTaskAlias;

public class a extends MarkTaskAlias {
    public a() {
        super("com.meituan.mark.ability.jarvis.JarvisInitTask");
    }
}
