/*
 * Declares, for a Retrofit-style HTTP client, the endpoints behind the personal profile page: user
 * info, feeds, albums, collections, wishlist and POI lists for both the signed-in user and a
 * viewed guest, plus album reordering. Each method only builds a Call; the request runs when the
 * caller executes or enqueues it, and the response body is converted into the declared DTO type.
 */
package com.fenrevik.aiyum.page.me;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.data.AlbumCardDTO;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.PoiListFrameDTO;
import com.fenrevik.aiyum.data.PoiListItemDTO;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.data.UserPublishNoteInfoDTO;
import com.fenrevik.aiyum.data.WishlistFrameDTO;
import com.fenrevik.aiyum.data.WishlistItemDTO;
import com.fenrevik.aiyum.foundation.network.PagedResponse;
import com.fenrevik.aiyum.foundation.network.PagedResponseX;

import java.util.List;
import java.util.Map;

public interface MeService {

    @GET("/api/user/self/info")
    Call<UserInfoDTO> getUserInfo(@QueryMap Map<String, String> params);

    @GET("/api/user/guest/info")
    Call<UserInfoDTO> getGuestUserInfo(@QueryMap Map<String, String> params);

    /**
     * Self and guest variants share one response type; the params map becomes the query string, so
     * any paging keys go in it.
     */
    @GET("/api/user/self/feedlistV2")
    Call<PagedResponse<FeedInfoDTO>> getFeedList(@QueryMap Map<String, String> params);

    @GET("/api/user/guest/feedlistV2")
    Call<PagedResponse<FeedInfoDTO>> getGuestFeedList(@QueryMap Map<String, String> params);

    /**
     * Takes no parameters and returns the whole list rather than a page, unlike the collection
     * endpoint below.
     */
    @GET("/api/album/self/albumcardlist")
    Call<List<AlbumCardDTO>> getAlbumList();

    @GET("/api/album/collect/albumcardlist")
    Call<PagedResponse<AlbumCardDTO>> getCollection(@QueryMap Map<String, String> params);

    @GET("/api/album/guest/albumcardlist")
    Call<List<AlbumCardDTO>> getGuestAlbumList(@QueryMap Map<String, String> params);

    /**
     * PagedResponseX carries a second type argument for data that comes alongside the paged items.
     */
    @GET("/api/wishlist/getwishlistpoilist")
    Call<PagedResponseX<WishlistItemDTO, WishlistFrameDTO>> getWishlist(
            @QueryMap Map<String, String> params);

    /**
     * 获取用户POI列表
     * @param params 查询参数
     * @return 分页响应结果
     */
    @GET("/api/user/poilist/detailV2")
    Call<PagedResponseX<PoiListItemDTO, PoiListFrameDTO>> getPoiList(
            @QueryMap Map<String, String> params);

    /**
     * 获取用户发布笔记信息
     * @return 用户发布笔记信息
     */
    @GET("/api/note/userpublishnoteinfo")
    Call<UserPublishNoteInfoDTO> getUserPublishNoteInfo();

    /**
     * 保存专辑排序
     * @param params 请求参数
     * @return 通用结果
     */
    @POST("/api/album/self/sort")
    Call<CommonResultDTO> sortAlbum(@Body Map<String, Object> params);
}
