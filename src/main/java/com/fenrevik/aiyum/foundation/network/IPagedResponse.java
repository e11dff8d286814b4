/*
 * Paging contract that PagedRequestManager reads to move its cursor and decide when to stop.
 */
package com.fenrevik.aiyum.foundation.network;

public interface IPagedResponse {
    String getSearchAfter();
    int getCount();
    int getTotalCount();
    boolean isValid();
}
