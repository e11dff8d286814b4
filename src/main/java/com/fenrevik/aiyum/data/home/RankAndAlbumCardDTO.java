/*
 * Data holder for a primitive like count, which is 0 when unset, and author info.
 */
package com.fenrevik.aiyum.data.home;

import com.fenrevik.aiyum.data.AuthorInfoDTO;

public class RankAndAlbumCardDTO {
    public int likeCount;
    public AuthorInfoDTO authorInfo;
}
