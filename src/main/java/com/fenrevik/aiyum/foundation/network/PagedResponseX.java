/*
 * Paged payload like PagedResponse that also carries an extra object of type X next to the list.
 */
package com.fenrevik.aiyum.foundation.network;

import com.fenrevik.aiyum.foundation.annotation.Required;

import java.util.ArrayList;

public class PagedResponseX<T, X> implements IPagedResponse {

    @Required
    public int totalCount;

    @Required
    public ArrayList<T> data;

    @Required
    public X extra;

    public String searchAfter;

    @Override
    public String getSearchAfter() {
        return searchAfter;
    }

    @Override
    public int getCount() {
        // A missing list counts as zero items, and PagedRequestManager then treats the page as the
        // last one.
        return data != null ? data.size() : 0;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public boolean isValid() {
        return data != null;
    }
}
