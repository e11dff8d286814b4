/*
 * Bundles extra data attached to a search: a searchId, a list of AlbumCardDTO albums, one
 * SearchRelatedAreaDTO and one SearchRelatedUserDTO. Each part is nullable and set on its own, so
 * any mix of them may be present.
 */
package com.fenrevik.aiyum.data.search;

import com.fenrevik.aiyum.data.AlbumCardDTO;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SearchExtraInfoDTO
{

    @Nullable
    private String searchId;
    /**
     * Declared with a wildcard so that setSearchRelatedAlbums takes a list of any AlbumCardDTO
     * subtype as is.
     */
    @Nullable
    private List<? extends AlbumCardDTO> searchRelatedAlbums;
    @Nullable
    private SearchRelatedAreaDTO searchRelatedArea;
    @Nullable
    private SearchRelatedUserDTO searchRelatedUser;

    @Nullable
    public final String getSearchId()
    {
        return this.searchId;
    }

    @Nullable
    public final List<AlbumCardDTO> getSearchRelatedAlbums()
    {
        // The unchecked cast only retypes the stored reference; the caller gets the same list
        // object that was set, or null.
        return (List<AlbumCardDTO>) this.searchRelatedAlbums;
    }

    @Nullable
    public final SearchRelatedAreaDTO getSearchRelatedArea()
    {
        return this.searchRelatedArea;
    }

    @Nullable
    public final SearchRelatedUserDTO getSearchRelatedUser()
    {
        return this.searchRelatedUser;
    }

    public final void setSearchId(@Nullable String searchId)
    {
        this.searchId = searchId;
    }

    public final void setSearchRelatedAlbums(@Nullable List<? extends AlbumCardDTO> searchRelatedAlbums)
    {
        this.searchRelatedAlbums = searchRelatedAlbums;
    }

    public final void setSearchRelatedArea(@Nullable SearchRelatedAreaDTO searchRelatedArea)
    {
        this.searchRelatedArea = searchRelatedArea;
    }

    public final void setSearchRelatedUser(@Nullable SearchRelatedUserDTO searchRelatedUser)
    {
        this.searchRelatedUser = searchRelatedUser;
    }

}
