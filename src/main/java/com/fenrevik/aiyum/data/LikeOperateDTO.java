/*
 * Payload for a like operation. The constructor sets all five fields: the content, the target and
 * the target user, plus int codes for the operation and the target type.
 */
package com.fenrevik.aiyum.data;

public class LikeOperateDTO {
    public String contentId;
    public int operateType;
    public String targetId;
    public int targetType;
    public String targetUserId;

    public LikeOperateDTO(String contentId, int operateType, String targetId, int targetType, String targetUserId) {
        this.contentId = contentId;
        this.operateType = operateType;
        this.targetId = targetId;
        this.targetType = targetType;
        this.targetUserId = targetUserId;
    }
}
