/*
 * Turns a restaurant picked in the search dialog into an album entry and puts it at the top of the
 * album page's list. The entry is built from the search result and the page's current list is
 * copied. A matching poi id stops with a toast. Otherwise the copy, with the new entry first, is
 * posted to the view model's pois and poiCount, and then the adapter is refreshed. Any exception
 * along the way is logged and shown as a failure toast.
 */
package com.fenrevik.aiyum.page.album;

import android.widget.Toast;

import com.fenrevik.aiyum.data.PoiSearchDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.model.PlaceInfo;
import com.fenrevik.aiyum.operation.WishStateHolder;
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel;
import com.fenrevik.aiyum.page.album.model.AlbumSource;
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 餐厅选择回调：将选中的餐厅立即添加到专辑
 */
public final class RestaurantAddCallback implements RestaurantSearchDialog.OnRestaurantSelectedListener {
    public final AlbumActivity activity;

    public RestaurantAddCallback(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRestaurantSelected(PoiSearchDTO restaurant) {
        LogHelper.log(null, "立即添加餐厅: " + restaurant.getPoiName());
        try {
            // Null text fields become empty strings and the numeric fields start at zero. The wish
            // state is marked as added only when wishStatus is exactly 1.
            PlaceInfo placeInfo = new PlaceInfo(
                    restaurant.getPoiId(), // 餐厅唯一id，对应poi_id
                    restaurant.getPoiName(), // 餐厅名称
                    (restaurant.getPoiImg() != null ? restaurant.getPoiImg() : ""),
                    (restaurant.getCategory() != null ? restaurant.getCategory() : ""),
                    0.0,
                    0.0,
                    (restaurant.getLocation() != null ? restaurant.getLocation() : ""),
                    (restaurant.getLocation() != null ? restaurant.getLocation() : ""),
                    (restaurant.getDistance() != null ? restaurant.getDistance() : ""),
                    (restaurant.getAvgPrice() != null ? restaurant.getAvgPrice() : ""),
                    0,
                    0,
                    WishStateHolder.createWishAdd(restaurant.getPoiId(), restaurant.getPoiInteractionInfo().wishStatus == 1)
            );
            // All eight text fields start empty and the source is marked USER.
            AlbumPoiModel albumPoiModel = new AlbumPoiModel(
                    placeInfo,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    AlbumSource.USER
            );
            // The recommender is the signed-in user, or an empty string when there is no user id.
            String recommenderId = AccountManager.INSTANCE.getUserId();
            albumPoiModel.setRecommenderId(recommenderId != null ? recommenderId : "");
            AlbumPageViewModel vm = activity.viewModel;
            List<AlbumPoiModel> currentList;
            // Works on a copy so the list held in pois is not changed in place. If the view model,
            // pois or its value is null, the copy starts empty and ends up holding only the new
            // entry.
            List<AlbumPoiModel> updatedList = new ArrayList<>();
            if (vm != null && vm.pois != null && (currentList = vm.pois.getValue()) != null) {
                updatedList.addAll(currentList);
            }

            // 找到该 poi 的专辑信息，对比 restaurant 的 poiId 和 albumPoiModel 的 poi 的 id
            AlbumPoiModel exists = null;
            for (AlbumPoiModel model : updatedList) {
                // Objects.equals also counts two null ids as a match.
                if (Objects.equals(model.getPoi().getId(), restaurant.getPoiId())) {
                    exists = model;
                    break;
                }
            }
            if (exists != null) {// 存在
                Toast.makeText(activity, "该餐厅已存在于专辑中", Toast.LENGTH_SHORT).show();
                // Leaves early, so neither pois nor poiCount is touched for a duplicate.
                return;
            }

            // Index 0 puts the new restaurant first. For example, a list of 3 becomes 4 entries
            // with the new one at position 0, and poiCount is posted as 4.
            updatedList.add(0, albumPoiModel);

            if (activity.viewModel != null && activity.viewModel.pois != null) {
                // postValue hands the list to observers on the main thread later, not right away.
                activity.viewModel.pois.postValue(updatedList);
            }
            if (activity.viewModel != null && activity.viewModel.poiCount != null) {
                activity.viewModel.poiCount.postValue(updatedList.size());
            }

            activity.adapter.notifyDataSetChanged();

            LogHelper.log(null, "成功添加餐厅到专辑: " + restaurant.getPoiName());
        } catch (Exception e) {
            LogHelper.log(null, "添加餐厅到专辑失败: " + e.getMessage());
            Toast.makeText(activity, "添加餐厅失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
