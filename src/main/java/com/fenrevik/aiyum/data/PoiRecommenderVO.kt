/*
 * Holds one recommender's profile fields; every property is nullable and defaults to null.
 */
package com.fenrevik.aiyum.data

data class PoiRecommenderVO(
    var yumUserId: String? = null,
    var username: String? = null,
    var avatarUrl: String? = null,
    var identityType: String? = null,
    var title: String? = null,
    var relationType: String? = null
)
