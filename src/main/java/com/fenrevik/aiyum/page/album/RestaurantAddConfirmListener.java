/*
 * Receives the restaurants confirmed in the search dialog and only logs how many there are,
 * without changing the album.
 */
package com.fenrevik.aiyum.page.album;

import com.fenrevik.aiyum.data.PoiSearchDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.util.List;

/**
 * 餐厅确认添加回调实现
 * 处理用户确认添加多个餐厅后的逻辑
 */
public final class RestaurantAddConfirmListener implements RestaurantSearchDialog.OnRestaurantsConfirmedListener {
    @Override
    public void onRestaurantsConfirmed(List<PoiSearchDTO> restaurants) {
        // restaurants must not be null, since size() is called on it.
        LogHelper.log(null, "确认添加餐厅数量: " + restaurants.size());
    }
}
