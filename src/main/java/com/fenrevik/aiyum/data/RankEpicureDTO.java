/*
 * A titled list of authors for a ranking, held in private fields behind getters and setters.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class RankEpicureDTO {
    @Nullable
    private String title;
    /**
     * A wildcard list, so setAuthorInfoList accepts a list of any AuthorInfoDTO subtype.
     */
    @Nullable
    private List<? extends AuthorInfoDTO> authorInfoList;

    @Nullable
    public final String getTitle() {
        return title;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public final List<AuthorInfoDTO> getAuthorInfoList() {
        // Returns the stored list itself, cast to List<AuthorInfoDTO> without a copy.
        return (List<AuthorInfoDTO>) authorInfoList;
    }

    public final void setAuthorInfoList(@Nullable List<? extends AuthorInfoDTO> authorInfoList) {
        this.authorInfoList = authorInfoList;
    }
}
