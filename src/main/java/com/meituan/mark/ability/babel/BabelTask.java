/*
 * Launch task that creates the shared Babel instance synchronously, in every process, after
 * HornInitTask has run. The Mark task scheduler reads its priority value of 9999 and its anchor
 * flag.
 */
package com.meituan.mark.ability.babel;

import android.app.Application;

import com.meituan.android.common.babel.Babel;
import com.meituan.mark.ability.horn.HornInitTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@MarkLaunchTask
public class BabelTask extends MarkTask {
    @Override
    public final boolean isAsyncTask() {
        return false;
    }

    @Override
    public final boolean isAnchors() {
        return true;
    }

    @Override
    public final boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public final int priority() {
        return 9999;
    }

    @Override
    public final int opportunity() {
        return -1;
    }

    @Override
    public final List<Class<? extends MarkTask>> taskDependencies() {
        // HornInitTask is the only prerequisite. The list is wrapped as unmodifiable, so callers
        // cannot alter the declared dependencies.
        List<Class<? extends MarkTask>> dependencies = new ArrayList<>(1);
        dependencies.add(HornInitTask.class);
        return Collections.unmodifiableList(dependencies);
    }

    @Override
    public final void execute(Application application) {
        // The config is built before the lock even when creation is skipped. Its constructor only
        // stores the application, and its getters read Mark later, when they are called.
        BabelConfigProvider config = new BabelConfigProvider(application);
        // Creates the Babel instance only once, guarded by a double check
        synchronized (Babel.class) {
            // A null application skips creation. The inner block takes the same monitor again and
            // reads Babel.enabled a second time before assigning.
            if (application != null && !Babel.enabled) {
                synchronized (Babel.class) {
                    if (!Babel.enabled) {
                        Babel.instance = new Babel(application, config);
                        // The flag is set after the instance is assigned, both inside the monitor,
                        // so a thread that sees enabled as true under the lock also sees the
                        // instance.
                        Babel.enabled = true;
                    }
                }
            }
        }
    }
}
