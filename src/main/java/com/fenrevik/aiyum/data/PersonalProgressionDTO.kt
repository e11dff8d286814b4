/*
 * Holds one user's progression snapshot: a profile, the tier ladder, the current tier and credit,
 * the credit needed for the next tier, and an optional preference and guide list; every nested
 * type has defaults for every field.
 */
package com.fenrevik.aiyum.data

/**
 * Nothing here checks that currentTier appears in tierList or that currentCredit stays below
 * nextTierCredit.
 */
data class PersonalProgressionDTO(
    var user: User,
    var tierList: List<LevelingTier> = emptyList(),
    var currentTier: Int = 1,
    var currentCredit: Int = 0,
    var nextTierCredit: Int = 0,
    var preference: Preference? = null,
    var guideList: List<LevelingGuide>? = null,
) {
    data class User(
        var name: String = "",
        var avatarUrl: String = "",
        var desc: String = ""
    )

    data class LevelingTier(
        var tier: Int = 1,
        var tierIcon: String = "",
        var tierTitle: String = "",
        var tierCredit: Int = 0,
        var achieved: Boolean = false,
        var tierColor: String? = null,
        var tierBackground: String? = null,
        var rightsList: List<String>? = null
    )

    /**
     * needHighlight is a nullable Boolean, so an unset value stays distinct from false.
     */
    data class Preference(
        var id: String = "",
        var content: String = "",
        var updateTime: String = "",
        var needHighlight: Boolean? = null,
        var tuningGuide: String = "",
        var tuningPlaceholder: String = "",
        var tuningPikeAlias: String = ""
    )

    data class LevelingGuide(
        var type: String = "",
        var title: String = "",
        var desc: String = "",
        var iconUrl: String = ""
    )
}
