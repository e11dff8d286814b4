/*
 * Data holder for one user's match with a point of interest: identity, avatar, spoon info, note
 * count and status, and a nested score.
 */
package com.fenrevik.aiyum.data.home;

import com.fenrevik.aiyum.data.SpoonInfoDTO;

public class UserPoiMatchDTO {
    public String yumUserId;
    public String userName;
    public String avatarUrl;
    public SpoonInfoDTO spoonInfo;
    public Integer historyNoteCount;
    public Integer noteStatus;
    public PoiMatchScoreDTO poiMatchScore;
}
