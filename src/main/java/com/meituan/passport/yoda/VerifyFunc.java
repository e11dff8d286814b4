/*
 * Plays two roles, chosen by what the caller puts in payload and data. As an Rx Func2 it builds
 * the verify API verify request from a VerifySession and a validate map. As a fragment callback it
 * refreshes a MeFragment, with payload as the user info and data as the album list. Each of the
 * two refreshes is skipped independently when its input is null.
 */
package com.meituan.passport.yoda;

import androidx.fragment.app.Fragment;

import com.meituan.passport.utils.ApiFactories;
import com.fenrevik.aiyum.data.AuthorInfoDTO;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.page.me.AlbumListView;
import com.fenrevik.aiyum.page.me.AlbumSimilarityViewHolder;
import com.fenrevik.aiyum.page.me.MeFragment;
import com.fenrevik.aiyum.page.me.UserInfoLoadedListener;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import rx.functions.Func2;

// 同时作为校验请求的 Func2 和 MeFragment 数据刷新回调使用，payload/data 的含义取决于调用方。
public final class VerifyFunc implements Func2, ThreadUtil.FragmentCallback {

    public final Object payload;
    public final Object data;

    public VerifyFunc(Object payload, Object data) {
        this.payload = payload;
        this.data = data;
    }

    /**
     * Same shape as the info request, but it takes a VerifySession and calls verify, with the
     * token read from the helper when the call runs.
     */
    @Override
    public Object call(Object sessiontoken, Object source) {
        YodaHelper.VerifySession session = (YodaHelper.VerifySession) payload;
        Map validate = (Map) data;
        return ApiFactories.getVerifyApi().verify(
                session.helper.getToken(), validate, (String) sessiontoken, (String) source);
    }

    @Override public void onFragment(Fragment fragment) {
        // Either value may be null, and a null one skips only its own refresh block.
        UserInfoDTO userInfoDTO = (UserInfoDTO) payload;
        List albumList = (List) data;

        MeFragment meFragment = (MeFragment) fragment;

        // 只有当 UserInfoDTO 有效时才刷新用户信息
        if (userInfoDTO != null) {
            // 更新本地用户信息
            meFragment.userInfo = userInfoDTO;

            // 绑定用户信息到UI
            meFragment.bindUserInfo(userInfoDTO);

            // 使用维护的引用更新Tab管理器的POI数量
            if (meFragment.mainAdapter != null && meFragment.mainAdapter.tabsHolder != null) {
                // A null poiCount becomes 0, which keeps unboxing from throwing.
                int poiCount = userInfoDTO.poiCount != null ? userInfoDTO.poiCount : 0;
                meFragment.mainAdapter.tabsHolder.setFirstTabCount(poiCount, true);
            }

            // Runs even when mainAdapter is null, unlike the tab count update above it.
            meFragment.tabController.updateAuthorInfo(userInfoDTO);

            // 回调给外部
            UserInfoLoadedListener callback = meFragment.userInfoCallback;
            // External listeners are told only after the fragment's fields and views hold the new
            // user info.
            if (callback != null) {
                callback.onUserInfo(userInfoDTO);
            }
        }



        // 只有当专辑数据有效时才刷新专辑
        if (albumList != null && meFragment.mainAdapter != null) {
            // 读取最新的用户信息
            UserInfoDTO currentUserInfo = meFragment.userInfo;

            // 根据用户信息重新获取作者信息
            AuthorInfoDTO correctAuthorInfo = meFragment.tabController.toAuthorInfo(currentUserInfo);

            // 更新本地专辑数据
            meFragment.albumCards = albumList;

            // 同时更新作者信息
            meFragment.authorInfo = correctAuthorInfo;

            // 更新专辑列表数据
            AlbumSimilarityViewHolder holder = meFragment.mainAdapter.similarityHolder;
            if (holder != null) {
                AlbumListView v = holder.albumList;
                if (v != null) {
                    // toList hands the view its own list rather than the instance stored in
                    // albumCards.
                    v.setAlbumListData(CollectionsKt.toList(albumList));
                }
            }

            // 设置AlbumListView的作者信息
            AlbumSimilarityViewHolder holder2 = meFragment.mainAdapter.similarityHolder;
            // The holder is read again before setting the author, so a missing holder or list view
            // skips that setter alone.
            if (holder2 != null) {
                AlbumListView v2 = holder2.albumList;
                if (v2 != null) {
                    v2.setAuthorInfo(correctAuthorInfo);
                }
            }

            // 刷新适配器内容
            meFragment.mainAdapter.refreshContent(true);

            // Logged only after refreshContent(true) has run on the new albums and author info.
            LogHelper.log("MeFragment", "onResume专辑数据刷新完成，专辑数量: " + albumList.size());
        }

    }
}
