/*
 * Comment and like counts plus a like flag.
 */
package com.fenrevik.aiyum.data;

public class FeedInteractionDTO {
    public int commentCount;
    public boolean like;
    public int likeCount;
}
