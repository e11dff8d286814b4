/*
 * One filter option. Its items list holds child options of the same type, so options can nest into
 * a tree.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

public class FilterItemDTO {
    public String countDesc;
    public String filterKey;
    public String filterName;
    public int filterType;
    public String filterValue;
    public String iconUrl;
    public List<FilterItemDTO> items;
    public boolean selected;
}
