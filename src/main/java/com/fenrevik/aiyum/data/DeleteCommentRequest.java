/*
 * Names the comment to delete and its subject.
 */
package com.fenrevik.aiyum.data;

public class DeleteCommentRequest {
    public String commentId;
    public String subjectId;
}
