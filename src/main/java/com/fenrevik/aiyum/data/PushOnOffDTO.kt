/*
 * Holds per-category push notification switches as Int values, mapped to and from JSON by Gson
 * under the keys named in each @SerializedName.
 */
package com.fenrevik.aiyum.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PushOnOffDTO(
    @SerializedName("likePushOnOff") val likePushOnOff: Int = 0,
    @SerializedName("commentPushOnOff") val commentPushOnOff: Int = 0,
    @SerializedName("followPushOnOff") val followPushOnOff: Int = 0,
    @SerializedName("privacyPolicyPushOnOff") val privacyPolicyPushOnOff: Int = 0,
    @SerializedName("wishPushOnOff") val wishPushOnOff: Int = 0,
    @SerializedName("poiPushOnOff") val poiPushOnOff: Int = 0,
    @SerializedName("aitePushOnOff") val aitePushOnOff: Int = 0
)
