/*
 * Follow states stored as integer codes 0 to 3, with lookup by code and a followed check.
 */
package com.fenrevik.aiyum.data;

public enum FollowStatusType {
    BOTH_UNFOLLOWED(0),
    FOLLOWED(1),
    UNFOLLOWED(2),
    MUTUAL(3);

    private final int value;

    private FollowStatusType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Scans values() in order. Any unmatched code, such as 7 or -1, falls back to BOTH_UNFOLLOWED.
     */
    public static FollowStatusType fromValue(int i) {
        for (FollowStatusType followStatusType : values()) {
            if (followStatusType.value == i) {
                return followStatusType;
            }
        }
        return BOTH_UNFOLLOWED;
    }

    /**
     * True for FOLLOWED and MUTUAL only.
     */
    public boolean isFollowed() {
        return this == FOLLOWED || this == MUTUAL;
    }
}
