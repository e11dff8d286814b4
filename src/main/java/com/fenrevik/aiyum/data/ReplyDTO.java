/*
 * One reply in a comment thread: sender and recipient, counts, like state and times.
 */
package com.fenrevik.aiyum.data;

import java.util.Date;
import java.util.Map;

public class ReplyDTO {
    public String noteId, commentId, commentContent, commentTime, rootCommentId,
            parentCommentId, commentContentStr, publishLocation;
    public AuthorInfoDTO fromUser, toUser;
    public String toReplyName;
    public Integer replyCount, status, likeCount;
    public Date addTime;
    public Boolean like;
    /**
     * Maps string keys to AtUserInfoDTO entries for users mentioned in the reply.
     */
    public Map<String, AtUserInfoDTO> secret2UserNameMap;
}
