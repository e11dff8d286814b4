/*
 * Plain data holder grouping a note id, its author info, media, text content and point-of-interest
 * info in public, unvalidated fields.
 */
package com.fenrevik.aiyum.data.home;

import com.fenrevik.aiyum.data.AuthorInfoDTO;
import com.fenrevik.aiyum.data.MediaDTO;
import com.fenrevik.aiyum.data.PoiInfoDTO;

public class LightspotDTO {
    public String id;
    public String noteId;
    public AuthorInfoDTO userInfo;
    public MediaDTO media;
    public String content;
    public PoiInfoDTO poiInfo;
}
