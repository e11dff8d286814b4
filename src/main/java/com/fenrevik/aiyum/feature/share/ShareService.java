/*
 * Declares the Retrofit endpoint that ShareManager.requestCreateShare uses to POST a
 * CreateShareDTO and receive a ShareCreatDTO.
 */
package com.fenrevik.aiyum.feature.share;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.fenrevik.aiyum.data.CreateShareDTO;
import com.fenrevik.aiyum.data.ShareCreatDTO;

/** 分享相关接口 */
public interface ShareService {
    @POST("/api/share/create")
    Call<ShareCreatDTO> createShare(@Body CreateShareDTO request);
}
