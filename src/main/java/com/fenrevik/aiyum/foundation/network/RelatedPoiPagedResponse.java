/*
 * Adds a title string to the PagedResponse paging payload.
 */
package com.fenrevik.aiyum.foundation.network;

public class RelatedPoiPagedResponse<T> extends PagedResponse<T> {

    public String title;
}
