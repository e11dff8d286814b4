/*
 * Request fields for adding a comment: the content in two forms, the target subject, the sender
 * and recipient ids, the parent comment and a unique request id.
 */
package com.fenrevik.aiyum.data;

public class AddCommentRequest {
    /**
     * Named int values for the comment type, usable in commentType.
     */
    public static final int COMMENT_TYPE_COMMENT = 2;
    public static final int COMMENT_TYPE_SUBJECT = 1;
    public String commentContent;
    public String commentContentStr;
    public Long commentTimeStamp;
    public Integer commentType;
    public String fromUserId;
    public String parentCommentId;
    public Integer source;
    public String subjectId;
    public Integer subjectType;
    public String toUserId;
    public String uniqueRequestId;
}
