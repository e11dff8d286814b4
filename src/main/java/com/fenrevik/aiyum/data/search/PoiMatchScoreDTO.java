/*
 * Holds three nullable values, an integer matchScore, a text matchScoreDesc and a
 * personalizingEnable flag, in a mutable bean with plain getters and setters; UserPoiMatchDTO
 * nests one through its poiMatchScore field.
 */
package com.fenrevik.aiyum.data.search;

import org.jetbrains.annotations.Nullable;

public final class PoiMatchScoreDTO
{

    @Nullable
    private Integer matchScore;

    @Nullable
    private String matchScoreDesc;
    /**
     * The flag is a boxed Boolean that may be null, so using it directly in a boolean condition
     * while unset throws NullPointerException.
     */
    @Nullable
    private Boolean personalizingEnable;

    @Nullable
    public final Integer getMatchScore()
    {
        return this.matchScore;
    }

    @Nullable
    public final String getMatchScoreDesc()
    {
        return this.matchScoreDesc;
    }

    @Nullable
    public final Boolean getPersonalizingEnable()
    {
        return this.personalizingEnable;
    }

    /**
     * The score is stored as given; no range is enforced here.
     */
    public final void setMatchScore(@Nullable Integer matchScore)
    {
        this.matchScore = matchScore;
    }

    public final void setMatchScoreDesc(@Nullable String matchScoreDesc)
    {
        this.matchScoreDesc = matchScoreDesc;
    }

    public final void setPersonalizingEnable(@Nullable Boolean personalizingEnable)
    {
        this.personalizingEnable = personalizingEnable;
    }

}
