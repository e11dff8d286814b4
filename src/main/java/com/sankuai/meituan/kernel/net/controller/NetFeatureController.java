/*
 * Singleton that builds a bitmask of network features from the launch tag, the presence of
 * strategies, a triggering uri and the current net quality score, and passes changes on to the
 * registered strategies. updateLaunchState changes the tag and recomputes. updateFeatureType
 * builds the mask in two locked sections with the quality read between them, then notifies
 * matching strategies and stores the mask only when it changed or a uri was given.
 */
package com.sankuai.meituan.kernel.net.controller;

import android.annotation.SuppressLint;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.NetQualityState;
import com.sankuai.meituan.kernel.net.controller.strategy.Strategy;
import com.sankuai.meituan.kernel.net.controller.strategy.StrategyManager;
import com.sankuai.meituan.kernel.net.utils.NetLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class NetFeatureController {
    /**
     * Only checked for emptiness, and a non-empty list sets flag 2.
     */
    public final ArrayList strategies = new ArrayList();
    public Application application;
    public int featureType = 0;
    /**
     * A non-empty tag sets flag 1. LaunchTimeoutTask and the request listener reset it to the
     * empty string.
     */
    public String launchStateTag = "";

    private NetFeatureController() {
    }

    /**
     * Holder idiom: the class loader creates INSTANCE lazily and thread-safely on first access.
     */
    public static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final NetFeatureController INSTANCE = new NetFeatureController();

        private InstanceHolder() {
        }
    }

    // Recomputes the feature flags (see NetFeatureFlags; 32 marks an update triggered by a uri)
    // and notifies every strategy whose flags are set in the old or the new type.
    public final void updateFeatureType(Uri uri) {
        boolean hasUri;
        int newFeatureType = 0;
        synchronized (this) {
            if (this.launchStateTag != null && !this.launchStateTag.isEmpty()) {
                newFeatureType = 0 | 1;
            }
            if (!this.strategies.isEmpty()) {
                newFeatureType |= 2;
            }
            if (uri != null) {
                newFeatureType |= 32;
                hasUri = true;
            } else {
                hasUri = false;
            }
        }
        // Read outside the lock, so the quality lookup does not hold the controller's monitor. A
        // score of -1 adds UnknownNet (16), 1 adds WeakNet (8), and other scores add nothing. For
        // example, tag set, strategies present, score 1 and no uri give 1|2|8 = 11.
        int signalStrength = NetQualityState.getInstance().currentStatus.score;
        if (signalStrength == -1) {
            newFeatureType |= 16;
        } else if (signalStrength == 1) {
            newFeatureType |= 8;
        }
        synchronized (this) {
            // A uri forces notification even when the mask is unchanged.
            if (this.featureType != newFeatureType || hasUri) {
                NetLogger.log("net_controller:featureTypeChange:from:" + NetFeatureFlags.featureTypeToString(this.featureType) + "to:" + NetFeatureFlags.featureTypeToString(newFeatureType));
                StrategyManager instance = StrategyManager.getInstance();
                int oldFeatureType = this.featureType;
                StrategyManager.UriStrategyParams uriStrategyParams = hasUri ? new StrategyManager.UriStrategyParams(uri) : null;
                Iterator<Strategy> it = ((CopyOnWriteArraySet<Strategy>) instance.strategies).iterator();
                while (it.hasNext()) {
                    Strategy next = it.next();
                    int strategyFeatureType = next.getFeatureType();
                    // hasFlag needs every bit of the strategy's type, so a strategy of type 3 is
                    // notified only if the old or the new mask holds both 1 and 2.
                    if (NetFeatureFlags.hasFlag(oldFeatureType, strategyFeatureType) || NetFeatureFlags.hasFlag(newFeatureType, strategyFeatureType)) {
                        next.onFeatureTypeChanged(oldFeatureType, newFeatureType, uriStrategyParams);
                    }
                }
                // The new mask is stored only after every matching strategy has been notified with
                // both values.
                this.featureType = newFeatureType;
                return;
            }
            NetLogger.log("net_controller:featureTypeNotChange:" + NetFeatureFlags.featureTypeToString(newFeatureType));
        }
    }

    public final void updateLaunchState(String state) {
        NetLogger.log("net_controller:updateLaunchStateTag:from:" + (TextUtils.isEmpty(this.launchStateTag) ? "" : this.launchStateTag) + "to:" + state);
        // An equal tag is ignored, so repeated clears do not recompute. state must be non-null, or
        // equals throws a NullPointerException.
        if (!state.equals(this.launchStateTag)) {
            this.launchStateTag = state;
            updateFeatureType(null);
        }
    }
}
