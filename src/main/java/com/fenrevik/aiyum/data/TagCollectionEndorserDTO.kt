/*
 * Describes one endorsing user's profile and relation to the current user; every field is nullable
 * and defaults to null.
 */
package com.fenrevik.aiyum.data

data class TagCollectionEndorserDTO(
    // 用户id
    var yumUserId: String? = null,
    // 用户名
    var username: String? = null,
    // 头像
    var avatarUrl: String? = null,
    // 身份类型
    var identityType: String? = null,
    // 头衔
    var title: String? = null,
    // 关注状态
    var followStatus: Int? = null,
    // 与当前用户的关系
    var relationType: String? = null)
