/*
 * Submits the chosen hometown's inputData and code with source 0 and awaits the service call. On
 * success it sets register step 5, refreshes user info and leaves for the recommend-follow page,
 * returning early. On a non-success result or any exception it logs, shows a toast, then clears
 * isSubmitting and restores the next button so the user can retry.
 */
package com.fenrevik.aiyum.page.register

import com.fenrevik.aiyum.data.HometownDTO
import com.fenrevik.aiyum.extension.awaitCall
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.page.edituserinfo.UpdateUserHometownRequestDTO

internal suspend fun HometownRegisterActivity.updateHometown(hometown: HometownDTO) {
    try {
        val service = serviceLazy.value
        val request = UpdateUserHometownRequestDTO().apply {
            hometownName = hometown.inputData
            hometownCode = hometown.code
            source = 0
        }
        val result = service.updateHometown(request).awaitCall()
        // A null success counts as failure, like false.
        if (result.success == true) {
            LogHelper.log("HometownRegisterActivity", "家乡修改成功")
            AccountManager.INSTANCE.setRegisterStep(5)
            AccountManager.INSTANCE.refreshUserInfo()
            HometownRegisterActivity.goToRecommendFollow(this)
            return
        } else {
            LogHelper.log("HometownRegisterActivity", "家乡修改失败：接口返回未成功")
            ToastHelper.showShortToast(this@updateHometown, "家乡修改失败，请重试")
        }
    } catch (e: Exception) {
        LogHelper.log("HometownRegisterActivity", "家乡修改失败: $e")
        ToastHelper.showShortToast(this@updateHometown, "家乡修改失败，请重试")
    }
    isSubmitting = false
    nextButton.isEnabled = true
    nextButton.alpha = 1f
}
