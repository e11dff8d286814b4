/*
 * Describes one user's entry in a ranking: place, identity, score, tag and follow state.
 */
package com.fenrevik.aiyum.data.finduser

import com.fenrevik.aiyum.data.FollowStatusType

class EpicureRankUserCardDTO {
	var rank: Int = 0
	var yumUserId: String = ""
	var name: String = ""
	var avatarUrl: String = ""
	var followStatus: Int? = null
	var isSelf: Boolean? = null
	var identityType: String = ""
	var rankScore: Int = 0
	var rankScoreDesc: String = ""
	var tag: String? = null

	/**
	 * Copies every field into a new card and changes only followStatus, to the enum's value, so
	 * the original card is left as it was.
	 */
	fun withFollowStatus(newStatus: FollowStatusType): EpicureRankUserCardDTO {
		return EpicureRankUserCardDTO().also {
			it.rank = rank
			it.yumUserId = yumUserId
			it.name = name
			it.avatarUrl = avatarUrl
			it.followStatus = newStatus.value
			it.isSelf = isSelf
			it.identityType = identityType
			it.rankScore = rankScore
			it.rankScoreDesc = rankScoreDesc
			it.tag = tag
		}
	}

	val isEpic: Boolean
		get() = identityType.equals("epic", ignoreCase = true)

	/**
	 * A null followStatus is read as 0 before the lookup.
	 */
	val isFollowed: Boolean
		get() = FollowStatusType.fromValue(followStatus ?: 0).isFollowed
}
