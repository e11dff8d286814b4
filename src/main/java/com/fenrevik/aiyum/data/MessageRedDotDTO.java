/*
 * Unread-message flag and count, both wrappers that stay null when absent.
 */
package com.fenrevik.aiyum.data;

public class MessageRedDotDTO {
    public Boolean hasUnreadMessage;
    public Integer unreadMessageCount;
}
