/*
 * Configures Horn with a monitor, a UUID provider and a SharkPush service looked up in
 * MarkResource by string key, plus the device level from Mark.environment(). Each getter checks
 * the type of the object it finds and returns null when the resource is missing or of another
 * type. Horn therefore gets either the expected interface or null, never a wrong type. Lookups run
 * on every call and are not cached.
 */
package com.meituan.mark.ability.horn;

import com.meituan.android.common.horn.extra.sharkpush.SharkPushService;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkResource;

/**
 * Horn配置：监控、SharkPush和UUID的实现通过MarkResource获取<br/>
 */
public final class HornConfigProvider extends com.meituan.android.common.horn.HornConfigProvider {
    // device level: Horn's provider has no setting that reads it
    public int a() {
        return Mark.environment().deviceLevel();
    }

    @Override
    public com.meituan.android.common.horn.extra.monitor.HornMonitor getMonitor() {
        Object object = MarkResource.getResource("mark.horn.resource.monitor");
        // instanceof is false for null, so a key with no resource also yields null here.
        return object instanceof com.meituan.android.common.horn.extra.monitor.HornMonitor
                ? (com.meituan.android.common.horn.extra.monitor.HornMonitor) object : null;
    }

    @Override
    public com.meituan.android.common.horn.extra.uuid.UuidProvider getUuid() {
        Object object = MarkResource.getResource("mark.horn.resource.uuid");
        return object instanceof com.meituan.android.common.horn.extra.uuid.UuidProvider
                ? (com.meituan.android.common.horn.extra.uuid.UuidProvider) object : null;
    }

    @Override
    public SharkPushService getSharkPush() {
        Object object = MarkResource.getResource("mark.horn.resource.sharkpush");
        return object instanceof SharkPushService ? (SharkPushService) object : null;
    }
}
