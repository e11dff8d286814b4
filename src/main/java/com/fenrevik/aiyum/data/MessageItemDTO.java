/*
 * Holds one message-list entry as plain public fields and decides, through canOpenTarget, whether
 * tapping it can open anything. The boolean accessors treat null wrappers as false. canOpenTarget
 * reads messageType against MessageType codes, then checks the id and deleted flag that match the
 * type's target: albumId for album types, and noteId for the rest.
 */
package com.fenrevik.aiyum.data;

import com.fenrevik.aiyum.operation.FollowToggleTask;

public class MessageItemDTO {
    public String messageId;
    public String messageText;
    /** Name of the place the message is about, shown in bold inside messageText. */
    public String poiName;
    public String messageSecondText;
    public String messageThirdText;
    public String messageTime;
    public Integer messageType;
    public Boolean isRead;
    public Boolean isAuthor;
    public UserInfoDTO userInfo;
    public String noteId;
    public String rootCommentId;
    public String commentId;
    public String albumId;
    public String sourceText;
    public String sourcePic;
    public String sourceHint;
    public String sourceCommentHint;
    public Boolean sourceDynamicsDeleted;
    public Boolean sourceAlbumDeleted;
    public Boolean sourceCommentDeleted;
    public Boolean sourceUserDeleted;
    public String jumpUrl;
    public MessageRewardInfoDTO rewardInfo;

    public FollowToggleTask _localFollowState;

    /**
     * Checks run in this order: a non-empty jumpUrl wins over all else, a null type is never
     * openable, welcome (9) never opens and follow (2) always does. Example: type 20 with albumId
     * "a1" and sourceAlbumDeleted null returns true. Type 5 ignores the deleted flag and needs
     * only a noteId.
     */
    public boolean canOpenTarget() {
        if (hasJumpUrl()) return true;
        if (messageType == null) return false;
        // messageType is an Integer compared with == against an int, so it is unboxed and compared
        // by value.
        if (messageType == MessageType.USER_WELCOME.getValue()) return false;
        if (messageType == MessageType.FOLLOW.getValue()) return true;

        // Unlisted codes come back as UNKNOWN, which is not album-related, so they fall through to
        // the final noteId rule.
        MessageType type = MessageType.fromValue(messageType);
        if (type.isAlbumRelative()) {
            return !isSourceAlbumDeleted() && !isEmpty(albumId);
        }
        if (messageType == MessageType.AUDIT_REJECTED.getValue()) {
            return !isEmpty(noteId);
        }
        return !isSourceDynamicsDeleted() && !isEmpty(noteId);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public boolean hasJumpUrl() {
        return jumpUrl != null && !jumpUrl.isEmpty();
    }

    /**
     * Each is* accessor here reads an absent (null) Boolean as false.
     */
    public boolean isContentAuthor() {
        return isAuthor != null && isAuthor;
    }

    public boolean isMessageRead() {
        return isRead != null && isRead;
    }

    public boolean isSourceAlbumDeleted() {
        return sourceAlbumDeleted != null && sourceAlbumDeleted;
    }

    public boolean isSourceCommentDeleted() {
        return sourceCommentDeleted != null && sourceCommentDeleted;
    }

    public boolean isSourceDynamicsDeleted() {
        return sourceDynamicsDeleted != null && sourceDynamicsDeleted;
    }

    public boolean isSourceUserDeleted() {
        return sourceUserDeleted != null && sourceUserDeleted;
    }
}
