package com.fenrevik.aiyum.data;

/**
 * All four fields are plain strings with no defaults, and each may be null.
 */
public class YumCategoryDTO {
    /**
     * key : cultural
     * name : 美食
     */

    public String type;
    public String key;
    public String name;
    public String icon;
}
