/*
 * Declares the operations on the current city and area, the located city, the recent cities and
 * city-change listeners. Location requests report back through a callback hierarchy: a base
 * interface carries the raw location outcome, and sub-interfaces add a located city id or a
 * resolved address.
 */
package com.meituan.android.base;

import android.content.Context;

import com.meituan.android.common.locate.Address;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.ReplyActionListener;
import com.sankuai.meituan.model.Area;
import com.sankuai.meituan.model.dao.City;

import java.util.List;

/**
 * 城市的接口，定义了关于城市的操作的方法
 */
public interface ICityController {

    /**
     * One listener receives three separate events: current city changes, area changes, and located
     * city changes, each passed the value held before the change.
     */
    interface OnCityChangedListener {

        /**
         * 城市发生变化时触发的事件
         *
         * @param oldId 没有变化之前的城市Id
         */
        void onCityChanged(long oldId);

        void onAreaChanged(Area oldArea);

        void onLocateCityChanged(long oldId);

    }

    /**
     * Adds no methods; it is a distinct listener type that implementations can register or test
     * for separately.
     */
    interface OnCityChangedAddressCenterUseListener extends OnCityChangedListener {

    }

    /**
     * 获取当前城市
     */
    City getCity();

    /**
     * 获取当前城市id
     */
    long getCityId();

    /**
     * 获取当前城市名称
     */
    String getCityName();

    String getCityPinyin();

    City getCity(long id);

    /**
     * 更新城市列表
     */
    void updateCities();

    /**
     * Success delivers the active MtLocation; failure carries no detail.
     */
    interface OnRequestLocationFinishCallback {

        void onRequestLocationSucceeded(MtLocation activeLocation);

        void onRequestLocationFailed();

    }

    /**
     * Extends the location outcome with a city-level result, the new city id on success.
     */
    interface OnRequestLocateCityFinishCallback extends OnRequestLocationFinishCallback {

        void onRequestLocateCitySucceeded(long newCityId);

        void onRequestLocateCityFailed();

    }

    /**
     * Extends the location outcome with a resolved Address.
     */
    interface OnRequestAddressResultFinishCallback extends OnRequestLocationFinishCallback {

        void onRequestAddressResultFinish(Address address);

    }

    /**
     * 是否已经有当前城市
     *
     * @return true代表有当前城市 false代表没有当前城市
     */
    boolean hasCity();

    /**
     * 设置当前城市
     *
     * @param id 城市Id cityId
     */
    void setCityId(long id, Context context);

    /**
     * 设置当前城市
     *
     * @param id 城市Id cityId
     */
    public void setCityIdAddressCenter(long id, Context context);

    public void setArea(Area area);

    public void setAreaAddressCenter(Area area);

    /**
     * 添加城市列表
     */
    public void addCity(City city);

    /**
     * @return 返回当前区域
     */
    Area getArea();

    /**
     * 添加城市Id或者城市改变监听器
     *
     * @param callback 回调函数
     */
    public void addOnCityChangedListener(OnCityChangedListener callback);

    /**
     * 删除城市Id或者城市改变监听器
     *
     * @param callback 回调函数
     * @return true表示移除成功 false 表示移除失败，说明没有这个callback
     */
    public boolean removeOnCityChangedListener(OnCityChangedListener callback);

    /**
     * The three requestLocateCityId overloads differ only in an optional ReplyActionListener and
     * an optional source string.
     */
    public void requestLocateCityId(Context context, ReplyActionListener listener,
            OnRequestLocationFinishCallback callback
    );

    /**
     * 获取定位城市Id
     */
    public void requestLocateCityId(Context context, OnRequestLocationFinishCallback callback);

    public void requestLocateCityId(Context context, String source,
            ReplyActionListener listener, OnRequestLocationFinishCallback callback
    );

    /**
     * Takes the same callback instance that was passed to requestLocateCityId.
     */
    public void removeRequestLocationFinishCallback(OnRequestLocationFinishCallback callback);

    /**
     * 定位城市Id
     */
    public long getLocateCityId();

    public long getLocateCityTime();

    /**
     * 设置定位城市Id
     */
    public void setLocateCityId(long id);

    /**
     * 通过地址查找城市
     */
    City findCityByAddress(Address address);

    /**
     * 最近的城市
     */
    List<City> getRecentCities();

    boolean isLocalBrowse();
}
