/** Stand-in for the maker's web container step module: one step job run for a page with its parameter and callback. */
package com.sankuai.titans.submodule.step.core;

import android.app.Activity;

public abstract class AbsStepCountTask<P, C> {
    public abstract void exec(Activity activity, P param, C callback);
}
