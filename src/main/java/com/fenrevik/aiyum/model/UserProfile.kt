/*
 * Builds user profiles either from an author DTO or from the signed-in account. For author
 * profiles it also creates a follow-toggle task. isSelf compares the profile id with the account's
 * current id.
 */
package com.fenrevik.aiyum.model

import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.operation.FollowToggleTask

class UserProfile(var yumUserId: String = "",
                  var name: String = "",
                  var avatarUrl: String = "",
                  var certificationUrl: String = "") {
    var followStatus: FollowToggleTask? = null

    /**
     * Recomputed on every read, so the result follows account changes.
     */
    val isSelf: Boolean
        get() = yumUserId == AccountManager.INSTANCE.getUserId()

    companion object {
        // A null dto gives a profile with empty strings and a null followStatus. Null URLs become
        // empty strings.
        fun fromAuthorInfo(dto: AuthorInfoDTO?): UserProfile {
            val profile = UserProfile()
            if (dto != null) {
                profile.yumUserId = dto.yumUserId
                profile.name = dto.name
                profile.avatarUrl = dto.avatarUrl ?: ""
                profile.certificationUrl = dto.certificationUrl ?: ""
                dto.userTags?.minByOrNull { it.priority ?: Int.MAX_VALUE }
                // The follow task is built from the author's id, name and follow status type.
                profile.followStatus = FollowToggleTask(dto.yumUserId, dto.name, dto.followStatusType)
            }
            return profile
        }

        // Fills only the basic fields. followStatus stays null, and an empty profile is returned
        // when there is no user info.
        fun fromCurrentUser(): UserProfile {
            val profile = UserProfile()
            val dto = AccountManager.INSTANCE.getUserInfo()
            if (dto != null) {
                profile.yumUserId = dto.yumUserId
                profile.name = dto.name
                profile.avatarUrl = dto.avatarUrl ?: ""
                profile.certificationUrl = dto.certificationUrl ?: ""
            }
            return profile
        }
    }
}
