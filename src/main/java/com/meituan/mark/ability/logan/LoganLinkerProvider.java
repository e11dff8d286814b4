/*
 * Gives Logan the device UUID and the city id from Mark.environment(), read on each call, with the
 * city id converted by String.valueOf.
 */
package com.meituan.mark.ability.logan;

import com.meituan.mark.baseline.Mark;

import dianping.com.nvlinker.NVLinker;

public final class LoganLinkerProvider implements NVLinker.ILikner {
    @Override
    public String getUnionID() {
        return Mark.environment().uuid();
    }

    @Override
    public String getCityID() {
        return String.valueOf(Mark.environment().cityId());
    }
}
