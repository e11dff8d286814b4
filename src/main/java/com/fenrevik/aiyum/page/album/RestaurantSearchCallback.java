/*
 * Handles the result of the restaurant search request by refilling the dialog's selectedItems list
 * and refreshing its adapter. Results replace the whole list, while a failure or an empty result
 * leaves the list empty. In every case the result list is left visible.
 */
package com.fenrevik.aiyum.page.album;

import android.util.Log;
import android.view.View;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.PoiSearchDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.PagedResponse;

import java.util.List;

/**
 * 餐厅搜索请求回调，更新搜索弹窗中的结果列表
 */
public final class RestaurantSearchCallback implements com.sankuai.meituan.retrofit2.h<PagedResponse<PoiSearchDTO>> {
    public final RestaurantSearchDialog dialog;

    public RestaurantSearchCallback(RestaurantSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Call<PagedResponse<PoiSearchDTO>> call, Throwable t) {
        Log.e("RestaurantSearchDialog",
                "搜索餐厅网络请求失败: " + t.getMessage(),
                t);
        // A failed request clears earlier results so stale entries are not left on screen.
        dialog.selectedItems.clear();
        dialog.adapter.notifyDataSetChanged();
        dialog.restaurantRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(Call<PagedResponse<PoiSearchDTO>> call, Response<PagedResponse<PoiSearchDTO>> response) {
        PagedResponse<PoiSearchDTO> body = response.body();
        // A missing body or null data is handled the same way as an empty result.
        List<PoiSearchDTO> list = body != null ? body.data : null;
        if (list != null && !list.isEmpty()) {
            dialog.selectedItems.clear();
            // Replaces the list instead of appending, so each response shows only its own results.
            dialog.selectedItems.addAll(list);
            dialog.adapter.notifyDataSetChanged();
            dialog.restaurantRecyclerView.setVisibility(View.VISIBLE);
            LogHelper.log("RestaurantSearchDialog", "搜索成功，共" + list.size() + "条结果");
        } else {
            dialog.selectedItems.clear();
            dialog.adapter.notifyDataSetChanged();
            dialog.restaurantRecyclerView.setVisibility(View.VISIBLE); // 保持可见
            LogHelper.log("RestaurantSearchDialog", "搜索关键词'" + dialog.keyword + "'无结果");
        }
    }
}
