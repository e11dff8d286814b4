/*
 * Sends the chosen tags as the user's preferences while suspended, then returns them to the
 * calling activity as an OK result and finishes it. A failure in either step shows a retry toast
 * instead.
 */
package com.fenrevik.aiyum.page.tastetag

import android.app.Activity
import android.widget.Toast

import com.fenrevik.aiyum.data.UpdateUserPreferencesRequestDTO
import com.fenrevik.aiyum.extension.awaitCall
import com.fenrevik.aiyum.foundation.network.YumNetworkService

suspend fun saveTags(activity: YumTasteTagActivity, tags: List<String>) {
    try {
        // HTTP 请求走协程挂起，不阻塞主线程
        val userService = YumNetworkService.create(YumTasteTagActivity.PreferenceUpdateService::class.java)
        val request = UpdateUserPreferencesRequestDTO().apply {
            preferences = tags
        }
        // awaitCall suspends until the call completes; an exception thrown here jumps to the
        // catch, which skips the result step entirely.
        userService.updateUserPreferences(request).awaitCall()
    } catch (e: Exception) {
        Toast.makeText(activity, "保存失败，请重试", Toast.LENGTH_SHORT).show()
        // Returning here leaves the activity open so the user can try saving again.
        return
    }

    try {
        // Reuses the activity's own intent as the result data, with the tags copied into an
        // ArrayList under result_tags.
        activity.intent.putStringArrayListExtra("result_tags", ArrayList(tags))
        activity.setResult(Activity.RESULT_OK, activity.intent)
        activity.finish()
    } catch (e: Exception) {
        Toast.makeText(activity, "保存失败，请重试", Toast.LENGTH_SHORT).show()
    }
}
