/*
 * Fetches the contact info through the network service and loads its contactImageUrl into the
 * setting activity's back button; a null response or missing field loads an empty URL.
 */
package com.fenrevik.aiyum.page.setting

import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.foundation.network.YumNetworkService

@Suppress("DEPRECATION")
class ContactImageLoader(
    private val activity: SettingActivity,
) {
    suspend operator fun invoke() {
        val api = YumNetworkService.create(SettingActivity.ContactService::class.java)
        val response = api.getContactInfo().awaitCallSafely()
        val imageUrl = response?.get("contactImageUrl") as String? ?: ""
        activity.backButton.value.loadImage(imageUrl)
    }
}
