/*
 * Data holder for one map pin, holding its point of interest, note and epicure counts, a score,
 * the attached notes, and boolean flags for highlight, visited and wished.
 */
package com.fenrevik.aiyum.data.map;

import java.util.List;

public class MapPinDTO {
    public MapPoiDTO poi;
    public Integer noteCount;
    public Integer epicureCount;
    public Double score;
    public List<MapNoteDTO> notes;
    public Boolean highlight;
    public Boolean visited;
    public Boolean wished;
    /**
     * Self and target fields form parallel pairs, each side with a spoon count and note content.
     */
    public Integer selfInteractionSpoonCount;
    public String selfNoteContent;
    public Integer targetInteractionSpoonCount;
    public String targetNoteContent;
    public String quoteText;
    public String spoonAvatarUrl;
    public Integer poiSpoonCount;
    public String recommendation;
    public Boolean selfWished;
}
