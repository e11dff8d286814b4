/*
 * Launch task that initialises Logan in every process. It passes the catAppId property, the build
 * channel, the version name and a new LoganLinkerProvider.
 */
package com.meituan.mark.ability.logan;

import android.app.Application;

import com.dianping.networklog.Logan;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class LoganInitTask extends MarkTask {

    @Override
    public boolean isAnchors() {
        return true;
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
        // The catAppId passed here is also the app id that StatisticsEnvironment reports.
        Logan.init(application,
            Mark.props().catAppId(),
            Mark.environment().buildChannel(),
            Mark.buildInfo().versionName(),
            new LoganLinkerProvider()
        );
    }

}
