/*
 * A pair of title and description texts.
 */
package com.fenrevik.aiyum.data;

public class FoldFeedFrameDTO {
    public String description;
    public String title;
}
