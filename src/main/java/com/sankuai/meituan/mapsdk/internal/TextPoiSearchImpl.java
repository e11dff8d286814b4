/*
 * Runs text POI searches as GET requests, with the query turned into URL parameters. The blocking
 * call returns the parsed result or throws a mapped, logged exception. The async call issues a
 * separate request for each registered listener: one is parsed into a result object and the other
 * is handed over as JSON text. With both listeners set, two identical requests are sent.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.interfaces.ITextPoiSearch;
import com.sankuai.meituan.mapsdk.search.poisearch.TextPoiQuery;
import com.sankuai.meituan.mapsdk.search.poisearch.TextPoiResult;
import com.sankuai.meituan.mapsdk.search.poisearch.TextPoiSearch;

public final class TextPoiSearchImpl extends BaseSearch implements ITextPoiSearch {

    public final String baseUrl;
    public TextPoiSearch.OnSearchListener listener;
    public TextPoiSearch.OnSearchForJSONListener jsonListener;

    public TextPoiSearchImpl(@NonNull Context context) {
        super(context);
        ErrorCodes.initEnv();
        baseUrl = "https://search.example/v1/search/text";
    }

    @Override
    public TextPoiResult searchText(@NonNull TextPoiQuery query) throws MTMapException {
        TextPoiResult result;
        try {
            // Only the key goes into the headers here; the async requests also pass biz and
            // platform.
            result = starshipClient.getSync(baseUrl, buildHeaders(query.getKey(), null, null),
                    toParamMap(query, false), TextPoiResult.class);
        } catch (Exception e) {
            // Any client exception is mapped, logged with the API path and the query, then
            // rethrown.
            MTMapException e2 = toMapException(e);
            SearchUtils.logError(SearchUtils.getApiPath(baseUrl), query, e2);
            throw e2;
        }
        return result;
    }

    @Override
    public void searchTextAsync(@NonNull TextPoiQuery query) {
        // With neither listener set, the call does nothing.
        if (listener != null) {
            starshipClient.getAsync(baseUrl, buildHeaders(query.getKey(), query.getBiz(), query.getPlatform()),
                    toParamMap(query, false), new SearchCallback<TextPoiResult>(baseUrl, query) {
                        @Override
                        public void onSuccess(TextPoiResult result, int errorCode) {
                            // The field is checked again when the response arrives; failures also
                            // come through here, with a null result and an error code.
                            if (listener != null) {
                                listener.onPoiSearched(query, result, errorCode);
                            }
                        }
                    });
        }
        if (jsonListener != null) {
            starshipClient.getAsync(baseUrl, buildHeaders(query.getKey(), query.getBiz(), query.getPlatform()),
                    toParamMap(query, false), new SearchCallback<String>(baseUrl, query) {
                        @Override
                        public void onSuccess(String result, int errorCode) {
                            if (jsonListener != null) {
                                jsonListener.onPoiSearched(query, result, errorCode);
                            }
                        }
                    });
        }
    }

    @Override
    public void setOnSearchListener(TextPoiSearch.OnSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnSearchForJSONListener(TextPoiSearch.OnSearchForJSONListener jsonListener) {
        this.jsonListener = jsonListener;
    }
}
