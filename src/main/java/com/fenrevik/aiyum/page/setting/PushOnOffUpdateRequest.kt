package com.fenrevik.aiyum.page.setting

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of push/onoff/update: one switch key and its new status (1 on, 0 off).
 */
@Keep
data class PushOnOffUpdateRequest(
    @SerializedName("settingKey") val settingKey: String,
    @SerializedName("status") val status: Int
)
