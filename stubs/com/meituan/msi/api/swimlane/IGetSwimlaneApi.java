/** Stand-in for the maker's JS bridge swimlane API: the test-lane url for a request url. */
package com.meituan.msi.api.swimlane;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.ApiContext;

public interface IGetSwimlaneApi extends IMsiApi {
    @MsiApiMethod(name = "getSwimlane", request = GetSwimlaneRequest.class, response = GetSwimlaneResponse.class)
    void getSwimlane(GetSwimlaneRequest request, ApiContext context);

    @MsiApiMethod(name = "getSwimlaneSync", request = GetSwimlaneRequest.class, response = GetSwimlaneResponse.class)
    GetSwimlaneResponse getSwimlaneSync(GetSwimlaneRequest request, ApiContext context);
}
