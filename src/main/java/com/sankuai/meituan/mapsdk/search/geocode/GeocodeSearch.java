/*
 * Gives callers a geocoding and reverse-geocoding entry point that forwards every call to a
 * GeocodeSearchImpl built from the context. Each method first checks that the delegate exists. The
 * synchronous getters return null when the delegate is absent, and otherwise pass the delegate's
 * result or MTMapException through. The two nested listener interfaces differ only in form: one
 * receives result objects, the other a result string. Each pairs a query with its result and an
 * int status.
 */
package com.sankuai.meituan.mapsdk.search.geocode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.internal.GeocodeSearchImpl;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.interfaces.IGeocodeSearch;

/**
 * <p>地理编码、逆地理编码模块</p>
 * <ul>
 *     <li>包含地理编码及逆地理编码的接口</li>
 *     <li>包含获取地理编码及逆地理编码的请求参数的类</li>
 *     <li>包含对应的处理结果数据类</li>
 *     <li>包含回调接口</li>
 * </ul>
 */
public final class GeocodeSearch implements IGeocodeSearch {
    /**
     * Sole collaborator; every public method delegates to it.
     */
    private IGeocodeSearch mGeocodeSearch;

    /**
     * The delegate is created eagerly here, so every later call reaches GeocodeSearchImpl.
     */
    public GeocodeSearch(@NonNull Context context) {
        if (mGeocodeSearch == null) {
            mGeocodeSearch = new GeocodeSearchImpl(context);
        }
    }

    @Override
    public void getGeocodeAsync(@NonNull GeocodeQuery query) {
        if (mGeocodeSearch != null) {
            mGeocodeSearch.getGeocodeAsync(query);
        }
    }

    @Override
    public void getReGeocodeAsync(@NonNull ReGeocodeQuery query) {
        if (mGeocodeSearch != null) {
            mGeocodeSearch.getReGeocodeAsync(query);
        }
    }

    @Override
    public void setOnSearchForJSONListener(OnSearchForJSONListener onSearchForJSONListener) {
        if (mGeocodeSearch != null) {
            mGeocodeSearch.setOnSearchForJSONListener(onSearchForJSONListener);
        }
    }

    @Override
    public void setOnSearchListener(OnSearchListener onSearchListener) {
        if (mGeocodeSearch != null) {
            mGeocodeSearch.setOnSearchListener(onSearchListener);
        }
    }

    @Override
    public GeocodeResult getGeocode(@NonNull GeocodeQuery query) throws MTMapException {
        if (mGeocodeSearch != null) {
            return mGeocodeSearch.getGeocode(query);
        }
        return null;
    }

    @Override
    public ReGeocodeResult getReGeocode(@NonNull ReGeocodeQuery query) throws MTMapException {
        if (mGeocodeSearch != null) {
            return mGeocodeSearch.getReGeocode(query);
        }
        return null;
    }


    /**
     * Callback carrying parsed GeocodeResult and ReGeocodeResult objects alongside the originating
     * query and an int status.
     */
    public interface OnSearchListener {
        void onGeocodeSearched(GeocodeQuery geocodeQuery, GeocodeResult result, int status);

        void onReGeocodeSearched(ReGeocodeQuery reGeocodeQuery, ReGeocodeResult result, int status);
    }


    /**
     * Same pairing as OnSearchListener, but the result arrives as a String instead of a parsed
     * object.
     */
    public interface OnSearchForJSONListener {
        void onGeocodeSearched(GeocodeQuery geocodeQuery, String result, int status);

        void onReGeocodeSearched(ReGeocodeQuery reGeocodeQuery, String result, int status);
    }


}
