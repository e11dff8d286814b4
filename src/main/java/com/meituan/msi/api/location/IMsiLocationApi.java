/*
 * Declares two extendable location API methods: an asynchronous getLocation that needs the
 * one-time location permission, and a synchronous getCacheLocationSync that returns a
 * cached-location response directly.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiApiPermission;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;
import com.meituan.msi.location.api.GetCacheLocationParam;
import com.meituan.msi.location.api.GetCacheLocationResponse;

public interface IMsiLocationApi extends IMsiApi {

    @MsiApiMethod(name = "getLocation", request = GetLocationApiParam.class, response = GetLocationResponse.class, isExtendable = true, version = "1.2.0")
    @MsiApiPermission(apiPermissions = "Locate.once")
    void getLocation(GetLocationApiParam param, ApiContext context);

    /**
     * The name ends in Sync and the method returns its response instead of reporting through the
     * context; unlike getLocation, it declares no permission.
     */
    @MsiApiMethod(name = "getCacheLocationSync", request = GetCacheLocationParam.class, response = GetCacheLocationResponse.class, isExtendable = true, version = "1.1.0")
    GetCacheLocationResponse getCacheLocation(GetCacheLocationParam param, ApiContext context);

}
