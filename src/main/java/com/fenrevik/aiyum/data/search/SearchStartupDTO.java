/*
 * Carries the two lists a search start-up response holds, recommended words and tips, as
 * SearchRecommendedWordsDTO and SearchTipsDTO items. Either list may be null, and each is stored
 * and returned as the same reference, with no copy and no empty-list default.
 */
package com.fenrevik.aiyum.data.search;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SearchStartupDTO
{

    @Nullable
    private List<SearchRecommendedWordsDTO> searchRecommendedWords;
    @Nullable
    private List<SearchTipsDTO> searchTips;

    @Nullable
    public final List<SearchRecommendedWordsDTO> getSearchRecommendedWords()
    {
        return this.searchRecommendedWords;
    }

    @Nullable
    public final List<SearchTipsDTO> getSearchTips()
    {
        return this.searchTips;
    }

    public final void setSearchRecommendedWords(@Nullable List<SearchRecommendedWordsDTO> searchRecommendedWords)
    {
        this.searchRecommendedWords = searchRecommendedWords;
    }

    public final void setSearchTips(@Nullable List<SearchTipsDTO> searchTips)
    {
        this.searchTips = searchTips;
    }

}
