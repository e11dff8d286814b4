/*
 * One entry of a place ranking: the current position and noChange, the place, a recommend reason,
 * the user, and note and wish status. Each of the seven fields is a private nullable field reached
 * only through a final getter and setter, so an absent value stays null rather than becoming 0.
 */
package com.fenrevik.aiyum.data;

import org.jetbrains.annotations.Nullable;

public final class RankPoiInfoDTO {
    @Nullable
    private Integer currentNo;
    @Nullable
    private Integer noChange;
    @Nullable
    private Integer noteStatus;
    /**
     * The same PoiInfoDTO type that RecommendPoiDTO.poiInfo uses.
     */
    @Nullable
    private PoiInfoDTO poiInfo;
    @Nullable
    private String recommendReason;
    @Nullable
    private AuthorInfoDTO userInfo;
    @Nullable
    private Integer wishStatus;

    /**
     * Each getter returns the stored value as it is, null included. Before unboxing an Integer,
     * check it for null, or unboxing throws NullPointerException.
     */
    @Nullable
    public final Integer getCurrentNo() {
        return currentNo;
    }

    public final void setCurrentNo(@Nullable Integer currentNo) {
        this.currentNo = currentNo;
    }

    @Nullable
    public final Integer getNoChange() {
        return noChange;
    }

    public final void setNoChange(@Nullable Integer noChange) {
        this.noChange = noChange;
    }

    @Nullable
    public final Integer getNoteStatus() {
        return noteStatus;
    }

    public final void setNoteStatus(@Nullable Integer noteStatus) {
        this.noteStatus = noteStatus;
    }

    @Nullable
    public final PoiInfoDTO getPoiInfo() {
        return poiInfo;
    }

    public final void setPoiInfo(@Nullable PoiInfoDTO poiInfo) {
        this.poiInfo = poiInfo;
    }

    @Nullable
    public final String getRecommendReason() {
        return recommendReason;
    }

    public final void setRecommendReason(@Nullable String recommendReason) {
        this.recommendReason = recommendReason;
    }

    @Nullable
    public final AuthorInfoDTO getUserInfo() {
        return userInfo;
    }

    public final void setUserInfo(@Nullable AuthorInfoDTO userInfo) {
        this.userInfo = userInfo;
    }

    @Nullable
    public final Integer getWishStatus() {
        return wishStatus;
    }

    public final void setWishStatus(@Nullable Integer wishStatus) {
        this.wishStatus = wishStatus;
    }
}
