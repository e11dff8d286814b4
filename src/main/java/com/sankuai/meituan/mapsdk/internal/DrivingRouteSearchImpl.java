/*
 * Driving route planning over a single POST endpoint. searchRoute blocks and either returns the
 * typed result or logs and throws an MTMapException. searchRouteAsync sends one request per
 * registered listener, typed or JSON. Listeners are plain fields set through the two setters and
 * read again when the response arrives.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.interfaces.IDrivingRouteSearch;
import com.sankuai.meituan.mapsdk.search.routeplan.DrivingRouteQuery;
import com.sankuai.meituan.mapsdk.search.routeplan.DrivingRouteResult;
import com.sankuai.meituan.mapsdk.search.routeplan.DrivingRouteSearch;

public final class DrivingRouteSearchImpl extends BaseSearch implements IDrivingRouteSearch {

    public DrivingRouteSearch.OnSearchListener searchListener;
    public DrivingRouteSearch.OnSearchForJSONListener searchJsonListener;
    public final String url;

    public DrivingRouteSearchImpl(@NonNull Context context) {
        super(context);
        ErrorCodes.initEnv();
        url = "https://lbsapi.mapsearch.example/v1/routeplan/driving";
    }

    @Override
    public final DrivingRouteResult searchRoute(@NonNull DrivingRouteQuery query)
            throws MTMapException {
        try {
            // Only the key field goes into the parameter map, while the full query travels as the
            // JSON body. The headers carry no biz or platform here, unlike the async calls.
            return starshipClient.postSync(url, buildHeaders(query.getKey(), null, null), toParamMap(query, true), toJsonBody(query), DrivingRouteResult.class);
        } catch (Exception e) {
            // The exception is converted, logged against the path derived from url, and rethrown,
            // so callers only ever see an MTMapException.
            MTMapException mapException = toMapException(e);
            SearchUtils.logError(SearchUtils.getApiPath(url), query, mapException);
            throw mapException;
        }
    }

    @Override
    public final void searchRouteAsync(@NonNull DrivingRouteQuery query) {
        // Each non-null listener triggers its own request, so with both listeners set the route is
        // requested twice.
        if (searchListener != null) {
            starshipClient.postAsync(url, buildHeaders(query.getKey(), query.getBiz(), query.getPlatform()), toParamMap(query, true), toJsonBody(query), new SearchCallback(url, query) {
                @Override
                public final void onSuccess(Object o, int statusCode) {
                    DrivingRouteResult drivingRouteResult = (DrivingRouteResult) o;
                    // Re-read at response time: clearing the listener after the call was sent
                    // drops the result, and replacing it delivers to the new one.
                    DrivingRouteSearch.OnSearchListener listener = searchListener;
                    if (listener != null) {
                        listener.onRouteSearched(query, drivingRouteResult, statusCode);
                    }
                }
            });
        }
        if (searchJsonListener != null) {
            starshipClient.postAsync(url, buildHeaders(query.getKey(), query.getBiz(), query.getPlatform()), toParamMap(query, true), toJsonBody(query), new SearchCallback(url, query) {
                @Override
                public final void onSuccess(Object o, int statusCode) {
                    // This callback treats the response as raw text and passes it on as a String.
                    String data = (String) o;
                    DrivingRouteSearch.OnSearchForJSONListener listener = searchJsonListener;
                    if (listener != null) {
                        listener.onRouteSearched(query, data, statusCode);
                    }
                }
            });
        }
    }

    @Override
    public final void setOnSearchForJSONListener(DrivingRouteSearch.OnSearchForJSONListener l) {
        searchJsonListener = l;
    }

    @Override
    public final void setOnSearchListener(DrivingRouteSearch.OnSearchListener l) {
        searchListener = l;
    }
}
