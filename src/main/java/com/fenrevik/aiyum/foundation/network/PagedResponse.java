/*
 * Generic paged payload whose list size and total drive PagedRequestManager. isValid rejects a
 * missing data list.
 */
package com.fenrevik.aiyum.foundation.network;

import com.fenrevik.aiyum.foundation.annotation.Required;

import java.util.List;

/**
 * 服务端接口可以采用 PagedResponse 返回的方式使用 PagedRequestManager 做分页加载
 * 如果服务端返回的内容比较复杂，可以采用 IPagedResponse 自定义分页结构
 */
public class PagedResponse<T> implements IPagedResponse {
    @Required
    public int totalCount;

    @Required
    public List<T> data;

    public String searchAfter;

    @Override
    public String getSearchAfter() {
        return searchAfter;
    }

    @Override
    public int getCount() {
        // Needs data to be non-null, which isValid checks; the unwrap converter runs that check
        // before a paged body is returned.
        return data.size();
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public boolean isValid() {
        return data != null;
    }
}
