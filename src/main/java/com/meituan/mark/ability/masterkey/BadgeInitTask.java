/*
 * Launch task that builds a badge strategy, registers a BadgeHornCallback with Horn under the key
 * "badge" and, when the badge switch is on, creates the BadgeEngine and queues a sync on its
 * executor. A non-null BadgeEngine.instance acts as the run-once guard: when it is already set,
 * execute only logs a warning. Every failure inside the body is caught and logged, so the launch
 * sequence never receives an exception from this task.
 */
package com.meituan.mark.ability.masterkey;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.common.badge.BadgeEngine;
import com.meituan.android.common.badge.BadgeException;
import com.meituan.android.common.badge.BadgeHornCallback;
import com.meituan.android.common.badge.BadgeOptions;
import com.meituan.android.common.badge.BadgeConfig;
import com.meituan.android.common.badge.BadgeSwitch;
import com.meituan.android.common.badge.BadgeSyncCallback;
import com.meituan.android.common.badge.ExecutorTask;
import com.meituan.android.common.badge.ExecutorHolder;
import com.meituan.android.common.badge.log.BadgeLogger;
import com.meituan.android.common.horn.Horn;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

import java.util.HashMap;

@MarkLaunchTask
public class BadgeInitTask extends MarkTask {

    @Override
    public void execute(@NonNull Application application) {
        BadgeOptions options = new BadgeCallback();

        BadgeConfig.Builder builder = new BadgeConfig.Builder();
        // The debug flag and, if none is present yet, a BadgeLogger are written onto the builder's
        // strategy object. That same object is then used as the engine strategy.
        boolean debug = Mark.debug();
        BadgeConfig builderStrategy = builder.strategy;
        builderStrategy.debug = debug;
        if (builderStrategy.logger == null) {
            builderStrategy.logger = new BadgeLogger();
        }
        BadgeConfig strategy = builder.strategy;
        try {
            // Each log call is guarded by BadgeEngine.shouldLog with its level, so message strings
            // are only built when that level is enabled.
            if (BadgeEngine.shouldLog(0)) {
                BadgeEngine.log(0, "register strategy: " + strategy, null);
            }
            // A null application skips all setup and, when level 3 logging is on, records a
            // BadgeException instead.
            if (application != null) {
                if (BadgeEngine.instance != null) {
                    if (BadgeEngine.shouldLog(2)) {
                        BadgeEngine.logWarn("badge_engine", "already registered");
                    }
                } else {
                    if (strategy == null) {
                        BadgeConfig.Builder defaultBuilder = new BadgeConfig.Builder();
                        BadgeConfig defaultStrategy = defaultBuilder.strategy;
                        if (defaultStrategy.logger == null) {
                            defaultStrategy.logger = new BadgeLogger();
                        }
                        strategy = defaultBuilder.strategy;
                        if (BadgeEngine.shouldLog(2)) {
                            BadgeEngine.logWarn("badge_engine", "use default strategy: " + strategy);
                        }
                    }
                    // Horn is initialised and the badge callback registered, with a fixed
                    // badge_ver parameter, before BadgeSwitch.enabled is read.
                    Horn.init(application.getApplicationContext());
                    HashMap<String, Object> hornParams = new HashMap<>();
                    hornParams.put("badge_ver", "0.1.18");
                    Horn.register("badge", new BadgeHornCallback(), hornParams);
                    if (!BadgeSwitch.enabled) {
                        if (BadgeEngine.shouldLog(2)) {
                            BadgeEngine.logWarn("badge_engine", "badge off");
                        }
                    } else {
                        // sync the badge on the engine's own executor
                        ExecutorHolder executorHolder = BadgeEngine.getInstance(application, options, strategy).executorHolder;
                        BadgeSyncCallback syncCallback = new BadgeSyncCallback();
                        // The empty options and the strategy built above go to getInstance. The
                        // holder's executor then receives an ExecutorTask that pairs the holder
                        // with a new BadgeSyncCallback.
                        executorHolder.executor.execute(new ExecutorTask(executorHolder, syncCallback));
                    }
                }
            } else if (BadgeEngine.shouldLog(3)) {
                BadgeEngine.logError("badge_engine", new BadgeException("null context or null producer"));
            }
        } catch (Throwable e) {
            if (BadgeEngine.shouldLog(3)) {
                BadgeEngine.logError("badge_engine", new BadgeException(e));
            }
        }
    }

    @Override
    public int opportunity() {
        return 2;
    }
}
