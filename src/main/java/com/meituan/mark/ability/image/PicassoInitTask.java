/*
 * Launch task, marked as an anchor, that hands the application to two Picasso static calls, f and
 * then h, in that order. It overrides priority and opportunity but not multi-process support.
 */
package com.meituan.mark.ability.image;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.squareup.picasso.Picasso;

@MarkLaunchTask
public class PicassoInitTask extends MarkTask {


    @Override
    public int priority() {
        return 1950;
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(Application application) {
        Picasso.f(application);
        Picasso.h(application);
    }
}
