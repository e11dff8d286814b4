/*
 * Reports whether an accessibility service that gives spoken feedback is active, as an
 * asynchronous and a synchronous MSI method that share one query. The query delivers its result
 * through the context callback and also returns it.
 */
package com.meituan.msi.api.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

import java.util.List;

public class AccessibilityApi implements IMsiApi {

    public final AccessibilityResponse queryAccessibilityStatus(MsiContext context) {
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) MsiGlobals.appContext
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            List<AccessibilityServiceInfo> serviceInfos = accessibilityManager
                    .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            AccessibilityResponse accessibilityResponse = new AccessibilityResponse();
            // The status is open only when at least one enabled service gives spoken feedback and
            // touch exploration is on. For example, a screen reader that is enabled while touch
            // exploration is off yields false.
            accessibilityResponse.open = (serviceInfos != null && !serviceInfos.isEmpty()
                    && accessibilityManager.isTouchExplorationEnabled());
            context.onSuccess(accessibilityResponse);
            return accessibilityResponse;
        } catch (Exception e) {
            // Any failure while querying is reported as error 20001 instead of a success.
            context.onError(e.getMessage(), MsiErrors.error(20001));
        }
        // This line is reached only after the catch, so even then the caller still receives a
        // fresh response with default field values.
        return new AccessibilityResponse();
    }

    @MsiApiMethod(name = "checkIsOpenAccessibility", response = AccessibilityResponse.class)
    public void checkIsOpenAccessibility(MsiContext context) {
        queryAccessibilityStatus(context);
    }

    @MsiApiMethod(name = "checkIsOpenAccessibilitySync", response = AccessibilityResponse.class)
    public AccessibilityResponse checkIsOpenAccessibilitySync(MsiContext context) {
        return queryAccessibilityStatus(context);
    }

}
