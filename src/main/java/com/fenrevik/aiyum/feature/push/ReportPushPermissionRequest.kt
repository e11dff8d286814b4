/*
 * Request body reporting the push permission state and client type; @Keep preserves its names
 * through code shrinking.
 */
package com.fenrevik.aiyum.feature.push

import androidx.annotation.Keep

@Keep
data class ReportPushPermissionRequest(
    val pushPermission: Int,
    val clientType: Int
)
