/*
 * Declares the comment endpoints and exposes them as one shared proxy built with
 * YumNetworkService.create. There are two paged reads, one for top-level comments and one for the
 * replies under a root comment, plus calls to add and delete a comment. Each method returns an
 * unexecuted Call.
 */
package com.fenrevik.aiyum.operation;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.fenrevik.aiyum.data.AddCommentDTO;
import com.fenrevik.aiyum.data.AddCommentRequest;
import com.fenrevik.aiyum.data.CommentDTO;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.DeleteCommentRequest;
import com.fenrevik.aiyum.data.ReplyDTO;
import com.fenrevik.aiyum.foundation.network.PagedResponse;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

public interface CommentClient {
    static final CommentClient service = YumNetworkService.create(CommentClient.class);
    
    /**
     * Pages by offset and limit, and names the subject by the pair of subjectType and subjectId.
     */
    @GET("/api/comment/getnotecommentlist")
    Call<PagedResponse<CommentDTO>> getCommentList(
        @Query("subjectType") int subjectType,
        @Query("subjectId") String subjectId,
        @Query("offset") int offset,
        @Query("limit") int limit
    );
    
    /**
     * Uses the same paging and subject pair as getCommentList, narrowed to replies under
     * rootCommentId.
     */
    @GET("/api/comment/getnotereplylist")
    Call<PagedResponse<ReplyDTO>> getReplyList(
        @Query("subjectType") int subjectType,
        @Query("subjectId") String subjectId,
        @Query("rootCommentId") String rootCommentId,
        @Query("offset") int offset,
        @Query("limit") int limit
    );
    
    @POST("/api/comment/addcomment")
    Call<AddCommentDTO> addComment(@Body AddCommentRequest request);
    
    @POST("/api/comment/deletecomment")
    Call<CommonResultDTO> deleteComment(@Body DeleteCommentRequest request);
}
