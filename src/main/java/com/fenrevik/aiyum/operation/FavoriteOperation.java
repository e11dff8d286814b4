package com.fenrevik.aiyum.operation;

import android.content.Context;
import android.widget.Toast;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.album.AlbumInteractRequest;
import com.fenrevik.aiyum.foundation.common.VibrationHelper;
import com.fenrevik.aiyum.foundation.log.LogHelper;

/**
 * 收藏操作管理器
 */
public final class FavoriteOperation extends SharedStateHolder<String, Boolean> {
    /**
     * One registry shared by every FavoriteOperation, so all instances with the same albumId
     * observe one state.
     */
    public static final SharedStateHolder.CacheRegistry<String, Boolean> FAVORITE_CACHE = new SharedStateHolder.CacheRegistry<>();
    public final String albumId;
    /** The holder whose count follows this favorite flag (set by ItemStateHolder). */
    public ItemStateHolder holder;

    @Override
    public final SharedStateHolder.CacheRegistry<String, Boolean> cache() {
        return FAVORITE_CACHE;
    }

    public FavoriteOperation(String albumId, boolean isFavorite) {
        super(albumId, isFavorite);
        this.albumId = albumId;
    }

    public final void toggleFavorite(final Context context) {
        // Read once; the request, the published value and the failure message all use this value
        // even if the state changes while the call is in flight.
        final boolean isFavorite = this.state.getValue();

        AlbumInteractRequest request = isFavorite
                ? AlbumInteractRequest.ofUnsubscribe(albumId)
                : AlbumInteractRequest.ofSubscribe(albumId);

        AlbumClient.service.interact(request).enqueue(new com.sankuai.meituan.retrofit2.h<CommonResultDTO>() {
            @Override
            public final void onResponse(Call<CommonResultDTO> call, Response<CommonResultDTO> response) {
                // A missing body or a success flag that is not exactly TRUE leaves the state as
                // it is, with the failure message. Otherwise publishes the flipped value and hands
                // it on to the holder's count; vibrates only when the album has just become a
                // favorite.
                CommonResultDTO body = response.body();
                if (body == null || !Boolean.TRUE.equals(body.success)) {
                    Toast.makeText(context, isFavorite ? "取消收藏失败" : "收藏失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                state.publish(!isFavorite);
                new FavoriteCountUpdater(holder, isFavorite).accept(!isFavorite);
                if (!isFavorite) {
                    VibrationHelper.vibrate(-1);
                }
            }

            @Override
            public final void onFailure(Call<CommonResultDTO> call, Throwable t) {
                // On failure the state is left unchanged, and the message tells which direction
                // failed.
                String toastMsg = isFavorite ? "取消收藏失败" : "收藏失败";
                Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
                LogHelper.log("收藏操作失败: " + t.getMessage(), getClass().getSimpleName());
            }
        });
    }
}
