/*
 * Declares the continuous-location API methods, each taking a context and returning nothing.
 * startLocationUpdate and startLocationUpdateBackground share a request type and both need the
 * continuous location permission. stopLocationUpdate takes its own parameter type and declares no
 * permission. All three are marked extendable.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiApiPermission;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IMsiStartLocationUpdate extends IMsiApi {

    @MsiApiMethod(name = "startLocationUpdate", request = LocationUpdateApiParam.class, isExtendable = true, version = "1.1.0")
    @MsiApiPermission(apiPermissions = "Locate.continuous")
    void startLocationUpdate(LocationUpdateApiParam param, ApiContext context);

    @MsiApiMethod(name = "startLocationUpdateBackground", request = LocationUpdateApiParam.class, isExtendable = true, version = "1.1.0")
    @MsiApiPermission(apiPermissions = "Locate.continuous")
    void startLocationUpdateBackground(LocationUpdateApiParam param, ApiContext context);

    /**
     * Unlike the two start methods, stopLocationUpdate declares no version attribute.
     */
    @MsiApiMethod(name = "stopLocationUpdate", request = StopLocationUpdateParam.class, isExtendable = true)
    void stopLocationUpdate(StopLocationUpdateParam param, ApiContext context);

}
