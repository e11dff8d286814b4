/*
 * Result of adding a note: its id, two status codes and publish info.
 */
package com.fenrevik.aiyum.data;

public class AddNoteResultDTO {
    public String noteId;
    public Integer status;
    public Integer subStatus;
    public UserPublishNoteInfoDTO userPublishNoteInfo;
}
