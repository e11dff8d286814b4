package com.fenrevik.aiyum.data

/**
 * 饭搭（DiningMateDTO）
 *
 * @property status 状态 1:解绑 2:绑定
 * @property yumUserId 艾柚号
 * @property identityType 窗口类型(用户窗口UID,店铺窗口SID)
 * @property avatarUrl 头像URL
 * @property name 名称
 * @property certification 认证标识 V逐个字母文字，E鹅，Y龟
 * @property certificationUrl 认证标识URL(和认证标识匹配) 白v逐个字母文字.svg，白E鹅.svg，白Y龟.svg，V逐个字母文字.svg，E鹅.svg，Y龟.svg
 * @property userTags 用户标签列表
 * @property followStatus 关注状态
 */
class DiningMateDTO{
    /**
     * 状态 1:解绑 2:绑定
     */
    @JvmField
    var status: Int? = null

    /**
     * yumUserId（艾柚号）
     */
    @JvmField
    var yumUserId: String? = null

    /**
     * identityType 窗口类型(用户窗口UID,店铺窗口SID)
     */
    @JvmField
    var identityType: String? = null

    /**
     * 头像URL
     */
    @JvmField
    var avatarUrl: String? = null

    /**
     * 名称
     */
    @JvmField
    var name: String? = null

    /**
     * 认证标识 V逐个字母文字，E鹅，Y龟
     */
    @JvmField
    var certification: String? = null

    /**
     * 认证标识URL 白v逐个字母文字.svg，白E鹅.svg，白Y龟.svg，V逐个字母文字.svg，E鹅.svg，Y龟.svg
     */
    @JvmField
    var certificationUrl: String? = null

    /**
     * 标签列表（用户）
     */
    @JvmField
    var userTags: List<UserTagDTO>? = null

    /**
     * 关注状态，为空时按 0 处理
     */
    @JvmField
    var followStatus: Int? = null

    /**
     * 获取标准化的关注状态类型
     */
    fun getFollowStatus(): FollowStatusType {
        // Because followStatus is @JvmField, no getter is generated, so this method can use the
        // name getFollowStatus without a JVM signature clash. A null status is passed as 0, so
        // callers always get a FollowStatusType, never null.
        return FollowStatusType.fromValue(followStatus ?: 0)
    }
}
