/*
 * Holds one user card's display and relationship fields as nullable public fields, and reads the
 * follow relation in two ways: as a FollowStatusType or as a followed/not-followed flag.
 */
package com.fenrevik.aiyum.data

import kotlin.jvm.JvmField

class UserCardDTO {
    @JvmField
    var name: String? = null

    @JvmField
    var avatarUrl: String? = null

    @JvmField
    var identityType: String? = null

    @JvmField
    var influenceScore: String? = null

    @JvmField
    var tags: List<String>? = null

    @JvmField
    var isSelf: Boolean? = null

    @JvmField
    var followStatus: Int? = null

    @JvmField
    var themeColor: String? = null

    @JvmField
    var similarity: String? = null

    @JvmField
    var status: Int? = null

    @JvmField
    var yumUserId: String? = null

    @JvmField
    var yumUserOpenId: String? = null

    @JvmField
    var id: Long? = null

    /**
     * A null followStatus becomes UNFOLLOWED here; any non-null code is passed unchanged to
     * FollowStatusType.fromValue.
     */
    fun getFollowStatusType(): FollowStatusType {
        if (followStatus == null) {
            return FollowStatusType.UNFOLLOWED
        }
        return FollowStatusType.fromValue(followStatus!!)
    }

    /**
     * Reads the raw code without going through FollowStatusType: only 1 and 3 count as followed,
     * and null or any other number gives false.
     */
    fun isFollowed() = when (followStatus) {
        1, 3 -> true
        else -> false
    }
}
