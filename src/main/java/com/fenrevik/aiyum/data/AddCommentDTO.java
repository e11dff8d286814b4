/*
 * A plain holder pairing a comment id with its publish location.
 */
package com.fenrevik.aiyum.data;

public class AddCommentDTO {
    public String commentId;
    public String publishLocation;
}
