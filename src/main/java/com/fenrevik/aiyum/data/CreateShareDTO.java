/*
 * Share data: an int shareType plus optional ids for the shared item or topic.
 */
package com.fenrevik.aiyum.data;

public class CreateShareDTO {
    public String albumId;
    public String noteId;
    public String personalRankingId;
    public String poiId;
    public String rankingId;
    public int shareType;
    public String topicName;
    public String yumUserId;
}
