/*
 * Applies a user-info response to the map screen. It writes non-blank name and avatar back to the
 * activity and refreshes the user card. When the profile header is attached, it fills the header's
 * name line, avatar, follow button, signature and loading indicator. It creates the follow-toggle
 * task once per activity, or otherwise only syncs the follow status. Last, it redraws callouts on
 * visited pins and the selected pin. Failures only clear the pending call.
 */
package com.fenrevik.aiyum.page.mapv3

import android.view.View
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.UserInfoDTO
import com.fenrevik.aiyum.operation.FollowToggleTask
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet
import com.fenrevik.aiyum.page.mapv3.pin.VisitedPinView

/**
 * 用户信息回调 - 更新用户信息和关注状态
 *
 * 设计要点：
 * - 响应返回后：
 *   1. 解析用户信息 DTO，填充头部 UI（摘要、头像、关注按钮、签名）
 *   2. 创建 FollowToggleTask 并缓存在 DTO 上；已存在时仅同步关注状态
 * - 最后重绘地图上已去过的 pin
 */
class UserInfoCallback(private val activity: MapV3Activity) : Callback<UserInfoDTO> {

    override fun onResponse(call: Call<UserInfoDTO>, response: Response<UserInfoDTO>) {
        activity.pendingUserInfoCall = null
        // Also skips work while the activity is finishing, so no views are touched on a closing
        // screen.
        if (call.isCanceled || activity.isFinishing) return

        // The response is dropped when neither yumUserId nor fallbackUserId is available.
        val dto = response.body() ?: return

        // 优先使用 DTO 的 yumUserId
        val userId = dto.yumUserId ?: activity.fallbackUserId ?: return

        // 保存统计数据
        val stat = dto.profilePoiStat

        // 非空白的用户名与头像写回 activity，并刷新用户卡片
        dto.name?.ifBlank { null }?.let { activity.userName = it }
        dto.avatarUrl?.ifBlank { null }?.let { activity.userAvatarUrl = it }
        activity.refreshUserCard()

        // 更新头部 UI（摘要、头像、关注按钮、签名）
        val sheet = activity.poiListSheet
            ?: throw UninitializedPropertyAccessException("lateinit property poiListSheet has not been initialized")
        // Falls back from a blank DTO name to the stored userName, then to "TA".
        val name = dto.name.orEmpty().ifBlank { activity.userName.orEmpty().ifBlank { "TA" } }
        val avatarUrl = dto.avatarUrl ?: activity.userAvatarUrl
        val signature = dto.signature
        // Example: visitedPoiCount " 12 " is trimmed to "12", giving the header text "TA · 12家餐厅";
        // a blank count shows as "0".
        val visitedCount = stat?.visitedPoiCount?.ifBlank { null } ?: "0"
        val followStatus = dto.followStatus ?: 0

        if (sheet.isProfileAttached) {
            sheet.profileConfigured = true
            val header = sheet.profileHeader
            header.setProfileSummaryVisible(true)
            header.signatureText = signature
            val displayName = name.trim()
            val displayCount = visitedCount.trim().ifBlank { "0" }
            header.nameView.text = if (displayName.isEmpty()) {
                "${displayCount}家餐厅"
            } else {
                "$displayName · ${displayCount}家餐厅"
            }
            header.requestLayout()
            // Cancels any in-flight load on this view so an older avatar request cannot land after
            // this one.
            Picasso.with(header.context).cancelRequest(header.avatarView)
            val avatar = avatarUrl?.trim().orEmpty()
            if (avatar.isNotEmpty()) {
                Picasso.with(header.context).load(avatar)
                    .placeholder(R.drawable.img_placeholder)
                    .error(R.drawable.img_placeholder)
                    .into(header.avatarView)
            } else {
                header.avatarView.setImageResource(R.drawable.img_placeholder)
            }
            header.updateFollowStatus(followStatus)
            sheet.profileHeader.setHeaderTexts(sheet.headerTitle, sheet.headerSubtitle)
            // The signature line is shown only while the sheet is in the MID state.
            sheet.profileHeader.setSignatureVisible(sheet.sheetState == PoiListSheet.SheetState.MID)
            sheet.profileHeader.visibility = View.VISIBLE
            // Restores the list-loading indicator on the rebuilt header, and starts the animator
            // only if it is not already running.
            if (sheet.isListLoading) {
                sheet.profileHeader.setListLoadingVisible(true)
                if (!sheet.listLoadingAnimator.isRunning()) {
                    sheet.listLoadingAnimator.start()
                }
            }
            PoiListSheet.updateHeaderLayout(sheet)
            // 有签名或标题文本时，待头部布局完成后再测量
            if (!signature.isNullOrBlank() || !sheet.headerTitle.isNullOrBlank()) {
                // Posting defers measurement until after the header's pending layout pass, so the
                // new texts are included.
                sheet.profileHeader.post { sheet.measureProfileHeader() }
            }
            // Applies any header update that was queued on the sheet before this header was
            // configured.
            if (sheet.pendingHeaderUpdate) {
                sheet.applyPendingHeaderUpdate()
            }
        }

        // 创建 FollowToggleTask，持有用户信息和状态处理器
        if (activity.followTask == null) {
            // A task already cached on this DTO is reused. A new task is stored on the DTO, and
            // its consumer forwards each state change to onFollowStateChanged with this DTO.
            activity.followTask = dto._localFollowState ?: FollowToggleTask(
                userId,
                dto.name,
                dto.followStatusType
            ).also {
                dto._localFollowState = it
                it.consumer = io.reactivex.functions.Consumer { state -> activity.onFollowStateChanged(dto, state) }
            }
        } else {
            // 已存在任务，仅更新关注状态
            val listSheet = activity.poiListSheet
                ?: throw UninitializedPropertyAccessException("lateinit property poiListSheet has not been initialized")
            // With an existing task, only the header's follow button is refreshed, and only when
            // the profile is attached.
            val currentFollowStatus = dto.followStatus ?: 0
            if (listSheet.isProfileAttached) {
                listSheet.profileHeader.updateFollowStatus(currentFollowStatus)
            }
        }

        // 用户信息加载完成后，重绘地图上的已去过 pin 及当前选中的 pin
        activity.pinMarkers.forEach { (_, holder) ->
            val pin = holder.owner as? VisitedPinView ?: return@forEach
            activity.updateCallout(pin, holder.model)
        }
        // The selected marker is refreshed the same way, through its own separate reference.
        activity.selectedMarker?.let { holder ->
            val pin = holder.owner as? VisitedPinView ?: return@let
            activity.updateCallout(pin, holder.model)
        }
    }

    /**
     * Failure shows no error and leaves the header and pins unchanged.
     */
    override fun onFailure(call: Call<UserInfoDTO>, t: Throwable) {
        activity.pendingUserInfoCall = null
        if (call.isCanceled || activity.isFinishing) return
    }
}
