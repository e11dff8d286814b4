/*
 * Launch task that installs a QqOauthConfig into the passport PluginManager after
 * PassportLaunchTask has run. The config is set only when none is present, so an existing config
 * stays in place.
 */
package com.meituan.mark.ability.login_oauth;

import android.app.Application;

import com.meituan.mark.ability.passport.PassportLaunchTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.passport.plugins.PluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@MarkLaunchTask
public class LoginOauthInitTask extends MarkTask {
    @Override
    public boolean isAnchors() {
        return true;
    }


    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        // PassportLaunchTask is the only prerequisite, and requireNonNull checks it before the
        // list is made unmodifiable.
        Object[] dependencies = new Object[]{PassportLaunchTask.class};
        List list = new ArrayList<>(1);
        for (Object dependency : dependencies) {
            Objects.requireNonNull(dependency);
            list.add(dependency);
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    public void execute(Application application) {
        PluginManager pluginManager = PluginManager.getInstance();
        QqOauthConfig config = new QqOauthConfig();
        // compareAndSet succeeds only while the reference holds null, so a config registered
        // earlier wins and the new one is dropped.
        if (!pluginManager.qqOAuthConfigRef.compareAndSet(null, config)) {
            Objects.toString(pluginManager.qqOAuthConfigRef.get());
        }
    }
}
