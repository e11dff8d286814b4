/*
 * Keeps client-side paging state for one list and builds each page request from it. loadNextPage
 * asks a CallProvider for a call built from getParams and ignores new calls while one is in
 * flight. When a response has a body, update moves the page counter, cursor and end flag before
 * the caller's callback runs. reset clears the state for a fresh list, and
 * restoreFirstPageResponse rebuilds it from a first page that was already fetched, without sending
 * a request.
 */
package com.fenrevik.aiyum.foundation.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.h;
import com.fenrevik.aiyum.feature.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class PagedRequestManager {
    /**
     * 根据分页参数创建请求
     * @param <T> 分页响应类型
     */
    @FunctionalInterface    // 保证接口只有一个方法
    public interface CallProvider<T extends IPagedResponse> {
        Call<T> createCall(Map<String, String> params);
    }

    private final int pageSize;
    public final Map<String, String> baseParams;    // 与网络接口无关的参数，业务参数

    private boolean hasMore;
    private boolean isLoading;
    private int currentPage;
    private int totalCount;
    private String searchAfter;

    public PagedRequestManager(int pageSize) {
        this(pageSize, new HashMap<>());
    }

    /**
     * A null map becomes an empty HashMap. A given map is kept by reference, not copied, so later
     * changes by the caller show up in every request.
     */
    public PagedRequestManager(int pageSize, @Nullable Map<String, String> baseParams) {
        this.pageSize = pageSize;
        this.baseParams = baseParams != null ? baseParams : new HashMap<>();
        reset();
    }

    private void update(@NonNull IPagedResponse response) {
        currentPage++;
        searchAfter = response.getSearchAfter();
        int newDataCount = response.getCount();
        totalCount = response.getTotalCount();
        // Paging stops on an empty page, or when one page alone holds at least totalCount items.
        // With totalCount 20, a page of 20 ends it; with totalCount 50, a page of 20 keeps going.
        // hasMore is set back to true only in reset.
        if (newDataCount == 0 || (newDataCount >= totalCount && totalCount > 0)) {
            // totalCount > 0 时才是有数据的，totalCount = 0 的话也不能置为 false，否则一直都是 false 了
            hasMore = false;
        }
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public int totalCount() {
        return totalCount;
    }

    /**
     * 获取分页请求参数，在 {@link #baseParams} 之上追加 limit、offset 和 searchAfter
     */
    public Map<String, String> getParams() {
        Map<String, String> result = new HashMap<>(baseParams);
        result.put("limit", String.valueOf(pageSize));
        // offset is page index times page size, so with pageSize 20 the third load (currentPage 2)
        // sends offset 40. searchAfter is added only after a response has supplied one.
        result.put("offset", String.valueOf(currentPage * pageSize));
        if (searchAfter != null) {
            result.put("searchAfter", searchAfter);
        }
        return result;
    }

    public <T extends IPagedResponse> void loadNextPage(
            CallProvider<T> callProvider,
            h<T> callback) {
        // A call made while a load is running is dropped silently, and its callback never fires.
        if (isLoading) return;
        isLoading = true;
        callProvider.createCall(getParams()).enqueue(new h<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                try {
                    callback.onFailure(call, t);
                    // The caller's onFailure runs before handleAuthError. The finally block
                    // releases isLoading even if either of them throws.
                    AccountManager.INSTANCE.handleAuthError(call, t);
                } finally {
                    isLoading = false;
                }
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                try {
                    // A null body leaves the paging state untouched, so the next load asks for the
                    // same page again.
                    if (response.body() != null) update(response.body());    // 刷新分页状态
                    callback.onResponse(call, response);
                } finally {
                    isLoading = false;
                }
            }
        });
    }

    public void reset() {
        currentPage = 0;
        hasMore = true;
        searchAfter = null;
        isLoading = false;
    }

    /**
     * 不发起网络请求，用已有的第一页响应恢复分页状态
     */
    public void restoreFirstPageResponse(@NonNull IPagedResponse response) {
        reset();
        update(response);
    }
}
