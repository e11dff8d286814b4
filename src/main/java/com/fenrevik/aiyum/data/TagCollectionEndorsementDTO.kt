/*
 * Groups a nullable endorser list with description text and a jump URL.
 */
package com.fenrevik.aiyum.data

data class TagCollectionEndorsementDTO(
    // 推荐/点赞用户 user list
    var endorserList: List<TagCollectionEndorserDTO>? = null,
    // 描述文案
     var content:String? = null,
     var jumpUrl: String? = null
    )
