/*
 * Result of a search query, read and written through getters and setters. It holds a matched
 * place, a suggested place tag, and suggested users together with a user count.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

public class QuerySearchDTO {
    private PoiSearchDTO poiInfo;
    private String sugPoiTag;
    /**
     * Stored apart from sugUserList, so it need not match that list's size. It reads 0 when
     * absent.
     */
    private int sugUserCount;
    private List<QuerySearchSugUserDTO> sugUserList;

    public PoiSearchDTO getPoiInfo() {
        return poiInfo;
    }

    public String getSugPoiTag() {
        return sugPoiTag;
    }

    public int getSugUserCount() {
        return sugUserCount;
    }

    public List<QuerySearchSugUserDTO> getSugUserList() {
        return sugUserList;
    }

    public void setPoiInfo(PoiSearchDTO poiInfo) {
        this.poiInfo = poiInfo;
    }

    public void setSugPoiTag(String sugPoiTag) {
        this.sugPoiTag = sugPoiTag;
    }

    public void setSugUserCount(int sugUserCount) {
        this.sugUserCount = sugUserCount;
    }

    /**
     * Stores the given list reference itself; no copy is made.
     */
    public void setSugUserList(List<QuerySearchSugUserDTO> sugUserList) {
        this.sugUserList = sugUserList;
    }
}
