/*
 * Describes a user suggested for following; computed getters turn the raw fields into display
 * values on every read, so changing tags, recommendReason, identityType or followStatus shows up
 * immediately.
 */
package com.fenrevik.aiyum.data

class RecommendFollowUserDTO {
    var yumUserId: String = ""
    var yumUserOpenId: String = ""
    var name: String = ""
    var avatarUrl: String = ""
    var tags: List<String> = listOf()
    var influenceScore: String = ""
    var identityType: String = ""
    var isSelf: Boolean? = null
    /**
     * Null is read as 0 by isFollowed.
     */
    var followStatus: Int? = null
    var themeColor: String = ""
    var recommendReason: String? = null
    var similarity: Double? = null

    /** 组合 tag 显示，如 "美食博主 · 北京" */
    val tag: String?
        get() = tags.filter { it.isNotBlank() }.joinToString(" · ").takeIf { it.isNotBlank() }

    /**
     * Trims the reason and returns null when nothing is left, so text like "  " gives null.
     */
    val displayRecommendReason: String?
        get() = recommendReason?.trim()?.takeIf { it.isNotEmpty() }

    /** isEpic 判断：identityType 为 "EPIC"（忽略大小写） */
    val isEpic: Boolean
        get() = identityType.equals("EPIC", ignoreCase = true)

    /** isFollowed 判断：由 FollowStatusType 决定是否已关注 */
    val isFollowed: Boolean
        get() = FollowStatusType.fromValue(followStatus ?: 0).isFollowed
}
