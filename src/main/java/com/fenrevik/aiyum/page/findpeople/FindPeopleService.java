package com.fenrevik.aiyum.page.findpeople;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.data.FindUserFrameDTO;
import com.fenrevik.aiyum.data.UserCardDTO;
import com.fenrevik.aiyum.foundation.network.PagedResponse;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/*
 *<p>
 * 找人页面服务接口
 *<p>
 */

public interface FindPeopleService {
	
	/*
	 * 获取找人页基础信息
	 * @param params 请求参数
	 * @return 找人页基础信息响应
	 */
	@GET("/api/finduser/frame")
	@NotNull
	Call<FindUserFrameDTO> getFrameInfo(@QueryMap @NotNull Map<String, String> params);
	
	/*
	 * 获取美食家榜单列表
	 */
	@GET("/api/finduser/epicure")
	@NotNull
	Call<PagedResponse<UserCardDTO>> getEpicureList(@QueryMap @NotNull Map<String, String> params);
	
	/*
	 * 获取人气榜列表
	 */
	@GET("/api/finduser/popular")
	@NotNull
	Call<PagedResponse<UserCardDTO>> getPopularList(@QueryMap @NotNull Map<String, String> params);
	
	/*
	 * 获取相似度榜列表
	 */
	@GET("/api/finduser/similarity")
	@NotNull
	Call<PagedResponse<UserCardDTO>> getSimilarityList(@QueryMap @NotNull Map<String, String> params);
}
