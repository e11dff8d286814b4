package com.fenrevik.aiyum.page.hometeamseek;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;
import com.fenrevik.aiyum.data.home.TeamUserDTO;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * <p>
 * 饭搭子搜索服务接口
 *<p>
 */
public interface TeamSeekService {
    
    /*
     * 获取饭搭子用户列表 (GET)
     * @param teamUsers 饭搭子用户参数
     * @param keyword 搜索关键词
     * @return 饭搭子用户列表
     */
    @GET("/api/homepage/teamuserlist")
    @NotNull 
    Call<List<TeamUserDTO>> getTeamUserList(
        @Query("teamUsers") @Nullable String teamUsers,
        @Query("keyword") @Nullable String keyword
    );
}
