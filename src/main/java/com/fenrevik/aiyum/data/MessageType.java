/*
 * Maps the integer type codes of messages to named constants, each carrying a description, and
 * groups them by the kind of target they open. fromValue searches values() linearly and returns
 * UNKNOWN for any unlisted code, so it never returns null. The codes have gaps (6-8, 14-16,
 * 27-28), and those values also map to UNKNOWN.
 */
package com.fenrevik.aiyum.data;

public enum MessageType {
    UNKNOWN(-1, "未知消息类型"),
    LIKE(1, "点赞消息"),
    FOLLOW(2, "关注消息"),
    WISH(3, "种草消息"),
    UNWISH(4, "拔草消息"),
    AUDIT_REJECTED(5, "审核失败消息"),
    USER_WELCOME(9, "欢迎消息"),
    COMMENT(10, "评论消息"),
    REPLY(11, "回复消息"),
    COMMENT_LIKE(12, "点赞评论消息"),
    REPLY_LIKE(13, "点赞回复消息"),
    NOTE_AT_COMMENT(17, "笔记@消息"),
    COMMENT_AT_COMMENT(18, "评论@消息"),

    ALBUM_SUBSCRIBE(19, "专辑订阅"),
    ALBUM_LIKE(20, "专辑点赞"),
    ALBUM_COMMENT(21, "专辑评论"),
    ALBUM_REPLY(22, "专辑回复"),
    ALBUM_COMMENT_LIKE(23, "专辑评论/回复点赞"),
    ALBUM_ADD_WISH_LIST(24, "专辑添加想去"),
    ALBUM_COMMENT_AT(25, "专辑评论@人"),
    ALBUM_BACAO(26, "专辑加想去后评价"),

    REWARD(29, "美团卡发放，即奖励消息");

    private final int value;
    private final String description;

    MessageType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Example: fromValue(21) returns ALBUM_COMMENT, and fromValue(7) returns UNKNOWN. -1 maps to
     * UNKNOWN as well, through its own entry.
     */
    public static MessageType fromValue(int typeValue) {
        for (MessageType type : MessageType.values()) {
            if (type.value == typeValue) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String getDescription() {
        return description;
    }

    public int getValue() {
        return value;
    }

    /**
     * Exactly codes 19 through 26. MessageItemDTO.canOpenTarget uses this to check albumId instead
     * of noteId.
     */
    public boolean isAlbumRelative() {
        return this == ALBUM_SUBSCRIBE ||
                this == ALBUM_LIKE ||
                this == ALBUM_COMMENT ||
                this == ALBUM_REPLY ||
                this == ALBUM_COMMENT_LIKE ||
                this == ALBUM_ADD_WISH_LIST ||
                this == ALBUM_COMMENT_AT ||
                this == ALBUM_BACAO;
    }

    /**
     * True for every constant except USER_WELCOME, UNKNOWN included.
     */
    public boolean isClickable() {
        return this != USER_WELCOME;
    }

    /**
     * Only codes 10-13. The @ types 17 and 18 and the album comment types are not included.
     */
    public boolean isCommentRelative() {
        return this == COMMENT ||
                this == REPLY ||
                this == COMMENT_LIKE ||
                this == REPLY_LIKE;
    }
}
