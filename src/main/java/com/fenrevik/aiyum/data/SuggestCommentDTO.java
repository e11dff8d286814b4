/*
 * A suggested comment with its id, text, time and author.
 */
package com.fenrevik.aiyum.data;

public class SuggestCommentDTO {
	public String commentId, commentContent, commentTime;
	public AuthorInfoDTO fromUser;
}
