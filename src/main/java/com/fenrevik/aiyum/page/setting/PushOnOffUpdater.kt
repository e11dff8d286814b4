/*
 * Sends one push on/off setting change to the server. When the call yields no body or a reply
 * whose success is not true, it shows a failure toast and sets the matching switch back to the
 * opposite of the requested state.
 */
package com.fenrevik.aiyum.page.setting

import android.widget.Toast
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.foundation.network.YumNetworkService

@Suppress("DEPRECATION")
class PushOnOffUpdater(
    private val settingKey: String,
    private val status: Int,
    private val activity: NotificationSettingsActivity,
    private val enabled: Boolean,
) {
    suspend operator fun invoke() {
        val api = YumNetworkService.create(PushOnOffApi::class.java)
        val request = PushOnOffUpdateRequest(settingKey = settingKey, status = status)
        val response = api.updateOnOff(request).awaitCallSafely()
        val body = response
        // A success of null counts as failure, the same as false.
        if (body == null || body.success != true) {
            Toast.makeText(activity, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show()
            // Revert the switch without triggering its change listener
            activity.switches[settingKey]?.let {
                // The updating flag stays raised only for the single isChecked write.
                activity.updating = true
                it.isChecked = !enabled
                activity.updating = false
            }
        }
    }
}
