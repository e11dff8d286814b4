/*
 * Forward and reverse geocoding over two GET endpoints, fixed in the constructor. Each lookup has
 * a blocking form, which returns the typed result or logs and throws an MTMapException, and an
 * async form that sends one request per registered listener. Every field of the query object
 * becomes a query parameter through toParamMap, and no body is sent. The typed and JSON listeners
 * are shared by both lookups, so one listener receives geocode and reverse-geocode results alike.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeQuery;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeResult;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeSearch;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeQuery;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeResult;
import com.sankuai.meituan.mapsdk.search.interfaces.IGeocodeSearch;

public final class GeocodeSearchImpl extends BaseSearch implements IGeocodeSearch {

    public GeocodeSearch.OnSearchListener searchListener;
    public GeocodeSearch.OnSearchForJSONListener searchJsonListener;
    public final String geocodeUrl;
    public final String reGeocodeUrl;

    public GeocodeSearchImpl(@NonNull Context context) {
        super(context);
        ErrorCodes.initEnv();
        geocodeUrl = "https://lbsapi.mapsearch.example/v1/location/geo";
        ErrorCodes.initEnv();
        reGeocodeUrl = "https://lbsapi.mapsearch.example/v1/location/regeo";
    }

    @Override
    public final GeocodeResult getGeocode(@NonNull GeocodeQuery query)
            throws MTMapException {
        try {
            // Headers carry the key only, with biz left out and platform defaulting to Android.
            return starshipClient.getSync(geocodeUrl, buildHeaders(query.getKey(), null, null), toParamMap(query, false), GeocodeResult.class);
        } catch (Exception e) {
            // Any failure, including an OpenApiException carried as the cause, is mapped, logged
            // against the geocode path and rethrown.
            MTMapException exception = toMapException(e);
            SearchUtils.logError(SearchUtils.getApiPath(geocodeUrl), query, exception);
            throw exception;
        }
    }

    @Override
    public final void getGeocodeAsync(@NonNull GeocodeQuery query) {
        // With both listeners set, two separate requests go out for the same query.
        if (searchListener != null) {
            // The typed path sends no biz or platform header values, while the JSON path below
            // sends the query's own.
            starshipClient.getAsync(geocodeUrl, buildHeaders(query.getKey(), null, null), toParamMap(query, false), new SearchCallback(geocodeUrl, query) {
                @Override
                public final void onSuccess(Object o, int statusCode) {
                    GeocodeResult data = (GeocodeResult) o;
                    // Read again when the response arrives, so a listener set to null in the
                    // meantime receives nothing.
                    GeocodeSearch.OnSearchListener listener = searchListener;
                    if (listener != null) {
                        listener.onGeocodeSearched(query, data, statusCode);
                    }
                }
            });
        }
        if (searchJsonListener != null) {
            starshipClient.getAsync(geocodeUrl, buildHeaders(query.getKey(), query.getBiz(), query.getPlatform()), toParamMap(query, false), new SearchCallback(geocodeUrl, query) {
                @Override
                public final void onSuccess(Object o, int statusCode) {
                    // The JSON callback hands the response on as a String rather than a parsed
                    // result.
                    String data = (String) o;
                    GeocodeSearch.OnSearchForJSONListener listener = searchJsonListener;
                    if (listener != null) {
                        listener.onGeocodeSearched(query, data, statusCode);
                    }
                }
            });
        }
    }

    @Override
    public final ReGeocodeResult getReGeocode(@NonNull ReGeocodeQuery query)
            throws MTMapException {
        try {
            // Same flow as getGeocode, but against the reverse endpoint and returning the reverse
            // result type.
            return starshipClient.getSync(reGeocodeUrl, buildHeaders(query.getKey(), null, null), toParamMap(query, false), ReGeocodeResult.class);
        } catch (Exception e) {
            MTMapException exception = toMapException(e);
            SearchUtils.logError(SearchUtils.getApiPath(reGeocodeUrl), query, exception);
            throw exception;
        }
    }

    @Override
    public final void getReGeocodeAsync(@NonNull ReGeocodeQuery query) {
        // These are the same listener fields getGeocodeAsync uses, so the reverse result arrives
        // through onReGeocodeSearched on them.
        if (searchListener != null) {
            starshipClient.getAsync(reGeocodeUrl, buildHeaders(query.getKey(), null, null), toParamMap(query, false), new SearchCallback(reGeocodeUrl, query) {
                @Override
                public final void onSuccess(Object o, int statusCode) {
                    ReGeocodeResult data = (ReGeocodeResult) o;
                    GeocodeSearch.OnSearchListener listener = searchListener;
                    if (listener != null) {
                        listener.onReGeocodeSearched(query, data, statusCode);
                    }
                }
            });
        }
        if (searchJsonListener != null) {
            // Unlike the typed path, the headers here include the query's biz and platform.
            starshipClient.getAsync(reGeocodeUrl, buildHeaders(query.getKey(), query.getBiz(), query.getPlatform()), toParamMap(query, false), new SearchCallback(reGeocodeUrl, query) {
                @Override
                public final void onSuccess(Object o, int statusCode) {
                    String data = (String) o;
                    GeocodeSearch.OnSearchForJSONListener listener = searchJsonListener;
                    if (listener != null) {
                        listener.onReGeocodeSearched(query, data, statusCode);
                    }
                }
            });
        }
    }

    @Override
    public final void setOnSearchForJSONListener(GeocodeSearch.OnSearchForJSONListener l) {
        searchJsonListener = l;
    }

    @Override
    public final void setOnSearchListener(GeocodeSearch.OnSearchListener l) {
        searchListener = l;
    }
}
