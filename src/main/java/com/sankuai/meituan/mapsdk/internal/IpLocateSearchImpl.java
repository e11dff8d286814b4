/*
 * Runs IP location queries against one fixed endpoint through the client inherited from the base
 * search class. The blocking call does a GET and returns the parsed result or throws. The async
 * call hands its outcome to the registered listener.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.interfaces.IIPLocateSearch;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateQuery;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateResult;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateSearch;

public final class IpLocateSearchImpl extends BaseSearch implements IIPLocateSearch {

    public final String url = "https://search.example/v1/iplocate";

    public IPLocateSearch.OnSearchListener listener;

    public IpLocateSearchImpl(@NonNull Context context) {
        super(context);
        ErrorCodes.initEnv();
    }

    @Override
    public IPLocateResult getIPLocate(@NonNull IPLocateQuery query) throws MTMapException {
        IPLocateResult result;
        try {
            result = starshipClient.getSync(url, buildHeaders(query.getKey(), null, null),
                    toParamMap(query, false), IPLocateResult.class);
        } catch (Exception e) {
            // Any exception from the client is converted to MTMapException, logged with the API
            // path and the query, then rethrown.
            MTMapException e2 = toMapException(e);
            SearchUtils.logError(SearchUtils.getApiPath(url), query, e2);
            throw e2;
        }
        return result;
    }

    @Override
    public void getIPLocateAsync(@NonNull IPLocateQuery query) {
        // No request is sent while the listener is unset, so the listener must be registered
        // before calling this.
        if (listener != null) {
            starshipClient.getAsync(url, buildHeaders(query.getKey(), null, null),
                    toParamMap(query, false), new SearchCallback<IPLocateResult>(url, query) {
                        @Override
                        public void onSuccess(IPLocateResult result, int errorCode) {
                            // The field is copied once, so a listener cleared after the check
                            // cannot be dereferenced as null; failures also arrive here, with a
                            // null result.
                            IPLocateSearch.OnSearchListener current = listener;
                            if (current != null) {
                                current.onIPLocateSearched(query, result, errorCode);
                            }
                        }
                    });
        }
    }

    @Override
    public void setOnSearchListener(IPLocateSearch.OnSearchListener listener) {
        this.listener = listener;
    }
}
