/*
 * Plans walking routes by POSTing the query as a JSON body plus query parameters to one fixed
 * endpoint. The blocking call returns the parsed result or throws a mapped exception. The async
 * call sends one request for each registered listener: one is parsed into a result object and the
 * other is delivered as raw JSON text. With both listeners set, the same query is sent twice.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.interfaces.IWalkingRouteSearch;
import com.sankuai.meituan.mapsdk.search.routeplan.WalkingRouteQuery;
import com.sankuai.meituan.mapsdk.search.routeplan.WalkingRouteResult;
import com.sankuai.meituan.mapsdk.search.routeplan.WalkingRouteSearch;

public final class WalkingRouteSearchImpl extends BaseSearch implements IWalkingRouteSearch {

    public final String baseUrl;
    public WalkingRouteSearch.OnSearchListener listener;
    public WalkingRouteSearch.OnSearchForJSONListener jsonListener;

    public WalkingRouteSearchImpl(@NonNull Context context) {
        super(context);
        ErrorCodes.initEnv();
        baseUrl = "https://search.example/v1/routeplan/walking";
    }

    @Override
    public WalkingRouteResult searchRoute(@NonNull WalkingRouteQuery query) throws MTMapException {
        WalkingRouteResult result;
        try {
            // The blocking path builds headers from the key alone, while the async requests below
            // also pass the query's biz and platform.
            result = starshipClient.postSync(baseUrl, buildHeaders(query.getKey(), null, null),
                    toParamMap(query, true), toJsonBody(query), WalkingRouteResult.class);
        } catch (Exception e) {
            // Every exception from the client is mapped, logged with the API path and the query,
            // then rethrown.
            MTMapException e2 = toMapException(e);
            SearchUtils.logError(SearchUtils.getApiPath(baseUrl), query, e2);
            throw e2;
        }
        return result;
    }

    @Override
    public void searchRouteAsync(@NonNull WalkingRouteQuery query) {
        // No request is sent when neither listener is set.
        if (listener != null) {
            starshipClient.postAsync(baseUrl, buildHeaders(query.getKey(), query.getBiz(), query.getPlatform()),
                    toParamMap(query, true), toJsonBody(query),
                    new SearchCallback<WalkingRouteResult>(baseUrl, query) {
                        @Override
                        public void onSuccess(WalkingRouteResult result, int errorCode) {
                            // The field is read again when the callback runs, so a listener
                            // replaced after sending receives the result; failures also come here,
                            // with a null result and an error code.
                            if (listener != null) {
                                listener.onRouteSearched(query, result, errorCode);
                            }
                        }
                    });
        }
        if (jsonListener != null) {
            starshipClient.postAsync(baseUrl, buildHeaders(query.getKey(), query.getBiz(), query.getPlatform()),
                    toParamMap(query, true), toJsonBody(query), new SearchCallback<String>(baseUrl, query) {
                        @Override
                        public void onSuccess(String data, int code) {
                            if (jsonListener != null) {
                                jsonListener.onRouteSearched(query, data, code);
                            }
                        }
                    });
        }
    }

    @Override
    public void setOnSearchForJSONListener(
            WalkingRouteSearch.OnSearchForJSONListener listener) {
        this.jsonListener = listener;
    }

    @Override
    public void setOnSearchListener(WalkingRouteSearch.OnSearchListener listener) {
        this.listener = listener;
    }
}
