/*
 * A recommended place with counts, statuses, author, tags, spoon data and recommendation context.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

public class RecommendPoiDTO {
    public int historyNoteCount, noteStatus, userCount,
            wishStatus, epicureCount, poiWishlistCount;
    public PoiInfoDTO poiInfo;
    public AuthorInfoDTO userInfo;
    public List<String> poiTags;
    public SpoonInfoDTO spoonInfo;
    public String recommendReason;
    public String noteId;
    public Integer recommendType;
    public String recContext;

    /**
     * Only status 1 counts as wished. The default of 0, used when the value is absent, does not.
     */
    public boolean wished() {
        return wishStatus == 1;
    }
}
