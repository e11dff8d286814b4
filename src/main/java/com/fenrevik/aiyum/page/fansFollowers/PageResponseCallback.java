package com.fenrevik.aiyum.page.fansFollowers;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.network.PagedResponse;

import java.lang.ref.WeakReference;

/**
 * 页面响应回调，处理API响应和失败情况。
 * 该类实现了Retrofit的Callback接口，用于处理网络请求的响应和失败情况。
 * 响应数据会被封装为PageResultTask任务执行。
 *
 * @see com.sankuai.meituan.retrofit2.h
 */
public final class PageResponseCallback implements com.sankuai.meituan.retrofit2.h<PagedResponse<UserInfoDTO> > {
    /**
     * 弱引用的FansFollowersListFragment实例。
     */
    public final WeakReference reference;
    
    /**
     * 是否刷新列表。
     */
    public final boolean refresh;
    
    /**
     * 构造函数，初始化PageResponseCallback实例。
     *
     * @param weakRef 弱引用的FansFollowersListFragment实例
     * @param refresh 是否刷新列表
     */
    public PageResponseCallback(WeakReference weakRef, boolean refresh) {
        // The reference is stored as given. If it has been cleared, it is still handed to
        // the main thread unchanged.
        this.reference = weakRef;
        this.refresh = refresh;
    }
    
    /**
     * 处理请求失败的情况。
     *
     * @param call Retrofit的Call对象
     * @param t 请求失败的异常
     */
    @Override
    public final void onFailure(Call<PagedResponse<UserInfoDTO> > call, Throwable t) {
        // Failure and success are both posted to the main thread with the same weak reference,
        // so handling never runs on the network thread.
        ThreadUtil.runWhenFragmentAlive(this.reference,
                (ThreadUtil.FragmentCallback<FansFollowersListFragment>) fragment -> FansFollowersListFragment.onLoadFailed(fragment, t.getMessage()));
    }
    
    /**
     * 处理请求成功的情况。该方法将响应数据封装为PageResultTask任务。
     *
     * @param call Retrofit的Call对象
     * @param response Retrofit的Response对象
     */
    @Override
    public final void onResponse(Call<PagedResponse<UserInfoDTO> > call, Response<PagedResponse<UserInfoDTO> > response) {
        WeakReference weakRef = this.reference;
        boolean refresh = this.refresh;
        // The whole Response goes to PageResultTask together with the refresh flag, whatever its
        // status code.
        ThreadUtil.runWhenFragmentAlive(weakRef, new PageResultTask(response, refresh));
    }
}
