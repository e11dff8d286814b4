/*
 * Data for one comment: its content in two forms, author and recipient, thread links by root and
 * parent id, counters, a like flag, the first reply and the mentioned users.
 */
package com.fenrevik.aiyum.data;

import java.util.Date;
import java.util.Map;

public class CommentDTO {
    public Date addTime;
    public String commentContent;
    public String commentContentStr;
    public String commentId;
    public String commentTime;
    public ReplyDTO firstReply;
    public AuthorInfoDTO fromUser;
    public Boolean like;
    public Integer likeCount;
    public String noteId;
    public String parentCommentId;
    public String publishLocation;
    public Integer replyCount;
    public String rootCommentId;
    /**
     * Maps string keys to AtUserInfoDTO entries for users mentioned in the content.
     */
    public Map<String, AtUserInfoDTO> secret2UserNameMap;
    public Integer status;
    public AuthorInfoDTO toUser;
}
