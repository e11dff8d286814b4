/*
 * Supplies page-transition data to a metrics provider. getRefPageInfo reads the shared
 * PageStackManager under its lock, takes the second record from each of its two ordered sets, and
 * reports a referring page for each. When a set yields no such record and a fix switch is on, it
 * falls back to the newest page-stack entry. getActivityFFPData delegates to the activity when it
 * implements FFPDataProvider.
 */
package com.meituan.android.common.weaver.impl.rfc;

import android.app.Activity;

import com.meituan.android.common.weaver.impl.PageRecord;
import com.meituan.android.common.weaver.impl.PageStackManager;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.utils.WeaverUtilsSentinel;
import com.meituan.android.common.weaver.interfaces.ffp.FFPDataProvider;
import com.meituan.metrics.MetricsFFPProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class MetricsFFPImpl implements MetricsFFPProvider {

    @Override
    public final Map<String, Object> getRefPageInfo(long time) {
        Map map;
        Objects.requireNonNull(WeaverUtilsSentinel.INSTANCE);
        PageStackManager instance = PageStackManager.InstanceHolder.instance;
        Objects.requireNonNull(instance);
        Boolean isUseNewPageStack = RemoteConfig.INSTANCE.switches.get("page_stack");
        // A null switch counts as disabled, so with page_stack absent or false, or a time of 0 or
        // less, the result is an empty immutable map.
        boolean pageStackDisabled = isUseNewPageStack == null ? true : !isUseNewPageStack;
        if (pageStackDisabled || time <= 0) {
            map = Collections.emptyMap();
        } else {
            // Holding the manager's lock keeps both set walks and the page-stack reads consistent
            // with any other code that synchronizes on the same lock.
            synchronized (instance.lock) {
                // Takes the second record that is not later than the given time.
                boolean isFound = false;
                PageRecord ref = null;
                Iterator<PageRecord> iterator = instance.pageRecords.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    PageRecord next = iterator.next();
                    Objects.requireNonNull(next);
                    // This branch is reached only with time above 0, so the test always passes:
                    // the first record sets isFound and the second becomes ref, and a set of zero
                    // or one records leaves ref null.
                    if (0 <= time) {
                        if (isFound) {
                            ref = next;
                            break;
                        }
                        isFound = true;
                    }
                }
                // Reset so the second walk picks the second no-widget record by the same rule.
                isFound = false;
                PageRecord ref2 = null;
                Iterator<PageRecord> iterator2 = instance.noWidgetPageRecords.iterator();
                while (true) {
                    if (!iterator2.hasNext()) {
                        break;
                    }
                    PageRecord next2 = iterator2.next();
                    Objects.requireNonNull(next2);
                    if (0 <= time) {
                        if (isFound) {
                            ref2 = next2;
                            break;
                        }
                        isFound = true;
                    }
                }
                HashMap hashMap = new HashMap();
                // A found record stores null under both keys; none of the record's fields are
                // read.
                if (ref != null) {
                    hashMap.put("ref_page", null);
                    hashMap.put("ref_module", null);
                } else {
                    Boolean isFixTime = RemoteConfig.INSTANCE.switches.get("page_stack_fix_ref");
                    // The fallback needs the fix switch true, exactly one record in the set and a
                    // non-empty stack; the last stack element is used, so a stack [A, B] gives B.
                    // The no-widget check below follows the same rule.
                    if ((isFixTime == null ? false : isFixTime) && instance.pageRecords.size() == 1 && !instance.pageStack.isEmpty()) {
                        hashMap.put("ref_page", instance.pageStack.get(instance.pageStack.size() - 1));
                    }
                }
                if (ref2 != null) {
                    hashMap.put("ref_page_no_widget", null);
                    hashMap.put("ref_module_no_widget", null);
                } else {
                    Boolean fixPageTime = RemoteConfig.INSTANCE.switches.get("page_stack_fix_ref");
                    boolean isFixTime2 = fixPageTime != null ? fixPageTime : false;
                    if (isFixTime2 && instance.noWidgetPageRecords.size() == 1 && !instance.pageStack.isEmpty()) {
                        hashMap.put("ref_page_no_widget", instance.pageStack.get(instance.pageStack.size() - 1));
                    }
                }
                map = hashMap;
            }
        }
        Objects.requireNonNull(WeaverUtilsSentinel.INSTANCE);
        return map;
    }

    @Override
    public final Map<String, Object> getActivityFFPData(Activity activity) {
        if (activity instanceof FFPDataProvider) {
            return ((FFPDataProvider) activity).getFFPData();
        }
        return Collections.emptyMap();
    }
}
