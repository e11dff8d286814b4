/*
 * Request body carrying the push token along with client type and permission state; @Keep keeps it
 * intact through shrinking.
 */
package com.fenrevik.aiyum.feature.push

import androidx.annotation.Keep

@Keep
data class ReportPushTokenRequest(
    val pushtoken: String,
    val clientType: Int,
    val pushPermission: Int
)
