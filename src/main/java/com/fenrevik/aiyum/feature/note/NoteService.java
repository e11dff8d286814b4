/*
 * Retrofit declarations for the note endpoints. Add and edit post the same PublishRequestData body
 * and both return AddNoteResultDTO. Details are fetched by a noteId query, and delete posts a
 * string map.
 */
package com.fenrevik.aiyum.feature.note;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.fenrevik.aiyum.data.AddNoteResultDTO;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.NoteInfoDTO;

import java.util.Map;

public interface NoteService {

  /**
   * 发布图文笔记
   */
  @POST("/api/note/addv2")
  Call<AddNoteResultDTO> addNote(@Body PublishRequestData request);

  /**
   * 获取笔记详情
   */
  @GET("/api/note/getnoteinfo")
  Call<NoteInfoDTO> getNoteInfo(@Query("noteId") String noteId);

  /**
   * 编辑已发布笔记
   */
  @POST("/api/note/editv2")
  Call<AddNoteResultDTO> editNote(@Body PublishRequestData request);

  /**
   * Takes an untyped string map rather than a request class, so the caller decides which keys are
   * sent.
   */
  @POST("/api/note/delnote")
  Call<CommonResultDTO> deleteNote(@Body Map<String, String> body);
}
