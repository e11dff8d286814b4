/*
 * Plain holder for one filter tag's title, subtitle, value and a nullable selection flag.
 */
package com.fenrevik.aiyum.page.home.adapter;

public final class FilterTagInfo {
    public String title;
    public String subtitle;
    public Boolean selected;
    public String value;
}
