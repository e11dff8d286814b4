/*
 * Launch task that initialises the statistics library synchronously in every process. It passes
 * the application, a new StatisticsEnvironment and the lxCategory property.
 */
package com.meituan.mark.ability.lingxi;

import android.app.Application;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class StatisticsInitTask extends MarkTask {

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public boolean isAsyncTask() {
        return false;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }


    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public void execute(Application application) {
        // The StatisticsEnvironment getters read Mark on every call, so later changes in Mark
        // reach Statistics through this object without another init.
        Statistics.initStatistics(application,
            new StatisticsEnvironment(),
            Mark.props().lxCategory()
        );
    }
}
