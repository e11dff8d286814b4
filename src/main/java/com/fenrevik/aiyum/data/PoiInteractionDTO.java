/*
 * A user's relation to one place: note and wish status, wishlist and counts. noteStatus and
 * wishStatus are ints, so absent values read as 0.
 */
package com.fenrevik.aiyum.data;

public class PoiInteractionDTO {
    public Integer historyNoteCount;
    public Long addTime;
    public String noteId, noteDate, wishlistId, wishlistName;
    public int noteStatus, wishStatus;
    public Integer poiWishlistCount; // poi 想吃的人数
    public String failedNoteId;
}
