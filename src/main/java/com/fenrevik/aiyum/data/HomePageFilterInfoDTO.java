/*
 * Holds the five filter modules: area, category, fast, other and sort.
 */
package com.fenrevik.aiyum.data;

public class HomePageFilterInfoDTO {
    public FilterModDTO areaFilter;
    public FilterModDTO categoryFilter;
    public FilterModDTO fastFilter;
    public FilterModDTO otherFilter;
    public FilterModDTO sort;
}
