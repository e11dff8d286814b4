/*
 * Mutable tips-popup holder whose fields @JvmField exposes to Java as plain fields; all default to
 * null except type 0 and content empty.
 */
package com.fenrevik.aiyum.data

class UserTipsDTO {

    @JvmField
    var currentUserId: String? = null

    @JvmField
    var guestUserId: String? = null

    //弹层图片
    @JvmField
    var icon: String? = null

    //引导列表
    @JvmField
    var tipsDisplayItems: List<TipsDisplayItemDTO>? = null

    /**
     * 引导类型
     */
    @JvmField
    var type = 0

    @JvmField
    var content: String = ""


    companion object {
        private const val serialVersionUID = 1L
    }

}
