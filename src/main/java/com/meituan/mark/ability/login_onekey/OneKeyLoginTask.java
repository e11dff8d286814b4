/*
 * Launch task that installs the three carrier configuration objects as PluginManager hooks after
 * PassportLaunchTask. Each hook slot is filled with compareAndSet from null, so a new object lands
 * only in an empty slot and that check-and-store is atomic per slot. The three slots are handled
 * independently, so an occupied slot does not stop the others from being filled.
 */
package com.meituan.mark.ability.login_onekey;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.mark.ability.passport.PassportLaunchTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.passport.plugins.PluginManager;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

@MarkLaunchTask
public class OneKeyLoginTask extends MarkTask {
    @NonNull
    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return Collections.singletonList(PassportLaunchTask.class);
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public void execute(@NonNull Application application) {
        // A hook that is already registered is kept
        PluginManager mobileManager = PluginManager.getInstance();
        ChinaMobileConfig mobileConfig = new ChinaMobileConfig();
        // compareAndSet returns false when carrierHook already holds a value; the fresh
        // ChinaMobileConfig is then dropped, and the other two slots go through the same pattern.
        if (!mobileManager.carrierHook.compareAndSet(null, mobileConfig)) {
            Objects.toString(mobileManager.carrierHook.get());
        }
        PluginManager telecomManager = PluginManager.getInstance();
        ChinaTelecomConfig telecomConfig = new ChinaTelecomConfig();
        if (!telecomManager.unicomHook.compareAndSet(null, telecomConfig)) {
            Objects.toString(telecomManager.unicomHook.get());
        }
        PluginManager unicomManager = PluginManager.getInstance();
        ChinaUnicomConfig unicomConfig = new ChinaUnicomConfig();
        if (!unicomManager.mobileHook.compareAndSet(null, unicomConfig)) {
            Objects.toString(unicomManager.mobileHook.get());
        }
    }
}
