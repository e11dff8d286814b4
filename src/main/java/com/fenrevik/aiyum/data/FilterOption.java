/*
 * Display data for a filter option: a title, a type and two icons.
 */
package com.fenrevik.aiyum.data;

public class FilterOption {
    public String icon;
    public String title;
    public String type;
    public String unselectedIcon;
}
