/*
 * Declares the album HTTP endpoints as annotated interface methods and exposes one shared proxy
 * built from them. Callers take AlbumClient.service and get back an unexecuted Call, which they
 * enqueue or execute themselves. Create, delete, edit and interact post a request object and get a
 * CommonResultDTO back. The reads take query strings and return card lists, a paged collection, a
 * detail record, a theme color, or per-category aggregations.
 */
package com.fenrevik.aiyum.operation;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.fenrevik.aiyum.data.AlbumCardDTO;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.album.AlbumCategoryAggregationDTO;
import com.fenrevik.aiyum.data.album.AlbumCreateRequest;
import com.fenrevik.aiyum.data.album.AlbumDTO;
import com.fenrevik.aiyum.data.album.AlbumDeleteRequest;
import com.fenrevik.aiyum.data.album.AlbumEditRequest;
import com.fenrevik.aiyum.data.album.AlbumInteractRequest;
import com.fenrevik.aiyum.data.album.AlbumThemeColorDTO;
import com.fenrevik.aiyum.data.album.AlbumThemeColorRequest;
import com.fenrevik.aiyum.foundation.network.PagedResponse;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.util.List;

public interface AlbumClient {
    /**
     * Interface fields are implicitly static and final, so this proxy is built once, when the
     * interface is first initialized. Every caller then shares it. It is built through
     * createWithLocation, not the plain create that CommentClient uses.
     */
    static final AlbumClient service = YumNetworkService.createWithLocation(AlbumClient.class);

    @POST("/api/album/createalbum")
    Call<CommonResultDTO> create(@Body AlbumCreateRequest body);

    @POST("/api/album/deletealbum")
    Call<CommonResultDTO> delete(@Body AlbumDeleteRequest body);

    @POST("/api/album/editlbum")
    Call<CommonResultDTO> edit(@Body AlbumEditRequest body);

    @GET("/api/album/self/albumcardlist")
    Call<List<AlbumCardDTO>> getSelfAlbums();

    /**
     * The own and guest lists come back as a plain List, but the collected list comes wrapped in a
     * PagedResponse, yet the call takes no offset or limit.
     */
    @GET("/api/album/collect/albumcardlist")
    Call<PagedResponse<AlbumCardDTO>> getCollectedAlbums();

    @GET("/api/album/guest/albumcardlist")
    Call<List<AlbumCardDTO>> getOtherAlbums(@Query("guestUserId") String guestUserId);

    @GET("/api/album/searchV3")
    Call<List<AlbumCardDTO>> search(@Query("keyword") String keyword);

    /**
     * All three values go into the query string as given, with no checks here.
     */
    @GET("/api/album/getalbumdetail")
    Call<AlbumDTO> getAlbumDetail(@Query("albumId") String albumId, @Query("filterKeys") String filterKeys, @Query("scene") String scene);

    @POST("/api/album/interact")
    Call<CommonResultDTO> interact(@Body AlbumInteractRequest body);

    @POST("/api/album/getalbumthemecolor")
    Call<AlbumThemeColorDTO> getThemeColor(@Body AlbumThemeColorRequest body);

    @GET("/api/album/homepage/alubmcardlistV3")
    Call<List<AlbumCategoryAggregationDTO>> getAlbumCardListV3();
}
