/*
 * Holds one badge: its text, its image and a boxed priority that may be null.
 */
package com.fenrevik.aiyum.data;

public class UserTagDTO {
    public String tag;
    public String tagImage;
    public Integer priority;
}
