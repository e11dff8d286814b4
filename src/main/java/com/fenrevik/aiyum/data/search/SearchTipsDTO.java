/*
 * Wraps a single nullable keyword string, one entry of SearchStartupDTO's searchTips list.
 */
package com.fenrevik.aiyum.data.search;

import org.jetbrains.annotations.Nullable;

public final class SearchTipsDTO
{

    @Nullable
    private String keyword;

    @Nullable
    public final String getKeyword()
    {
        return this.keyword;
    }

    public final void setKeyword(@Nullable String keyword)
    {
        this.keyword = keyword;
    }

}
