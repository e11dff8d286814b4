/*
 * Turns a POI list response into list items for the POI list sheet. The activity's pending call is
 * cleared first, and a canceled call stops there. Otherwise each DTO entry is mapped into a
 * MapV3PoiListItem using the spoon-count, quote, visited and price rules. The items are then
 * wrapped with total and cursor into a PoiListResult and passed to successContinuation. Transport
 * errors go to failureContinuation, and on the first page the map may first be refit to the POIs.
 */
package com.fenrevik.aiyum.page.mapv3

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs
import com.fenrevik.aiyum.page.mapv3.component.InteractionSource
import com.fenrevik.aiyum.page.mapv3.component.MapV3PoiListItem
import com.fenrevik.aiyum.page.mapv3.component.PerCapitaFormatter
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet
import com.fenrevik.aiyum.page.mapv3.component.pickSourceText

/**
 * 枚举结果回调 - 处理 POI 列表请求的响应数据
 *
 * 设计要点：
 * - 被取消时跳过后续处理
 * - 将 DTO 中的 POI 项解析为 MapV3PoiListItem，结果通过回调交给列表面板
 *
 * 数据解析规则：
 * - 勺子数（SpoonCount）：根据当前来源选择自身互动、目标用户互动或 POI 默认值
 * - 推荐理由：由 pickSourceText 根据来源从备注与推荐语中选取
 * - 去过标记（visited）：self_interaction.notedCount > 0 时为 true
 * - 人均价格（avgPrice）：通过 PerCapitaFormatter 转换为展示文本
 */
class EnumerateCallback(
    private val activity: MapV3Activity,
    private val successContinuation: (Result<PoiListSheet.PoiListResult>) -> Unit,
    private val paginationMode: PoiListSheet.PoiListSheetListener,
    private val failureContinuation: (Result<PoiListSheet.PoiListResult>) -> Unit
) : Callback<MapV3DTOs.EnumerateResultDTO> {
    
    override fun onResponse(
        call: Call<MapV3DTOs.EnumerateResultDTO>,
        response: Response<MapV3DTOs.EnumerateResultDTO>
    ) {
        // Cleared before the cancel check, so the activity drops its reference even for canceled
        // calls.
        activity.pendingEnumerateCall = null
        // A canceled call invokes neither continuation, so the caller receives no result at all.
        if (call.isCanceled) return
        val body = response.body()
        if (body == null) {
            // A null body is reported as a failure Result, but through successContinuation rather
            // than failureContinuation.
            successContinuation(Result.failure(IllegalStateException("empty enumerate response")))
            return
        }
        // 首页请求、默认缩放未应用且满足首次加载条件时，重置视野并适配 POI
        if (paginationMode.stage == 0 && !activity.isDefaultZoomValid(body.defaultZoom) && activity.isFirstLoad) {
            activity.resetViewport()
            activity.fitToPois()
        }

        // 优先读取 sheet 上已有的 sourceInfo，缺省时由 Activity 解析
        val sheet = activity.poiListSheet
            ?: throw UninitializedPropertyAccessException("lateinit property poiListSheet has not been initialized")
        // The sheet's existing sourceInfo takes priority, so the source chosen when the sheet was
        // set up stays the same across pages.
        val sourceInfo = sheet.sourceInfo ?: activity.createSourceInfo()

        // A null list becomes an empty item list through orEmpty, not an error.
        val items = body.list?.map { poi ->
            // ===== 解析互动信息 =====
            val selfInteraction = poi.selfInteraction
            val targetInteraction = poi.targetInteraction

            // ===== 勺子数处理 =====
            val selfSpoon = MapV3PoiListItem.clampSpoonCount(selfInteraction?.spoonCount)
            val targetSpoon = MapV3PoiListItem.clampSpoonCount(targetInteraction?.spoonCount)
            val poiSpoon = MapV3PoiListItem.clampSpoonCount(poi.spoonCount)

            val currentSourceText: String?
            val showAvatar: Boolean
            val resolvedSpoonCount: Int?
            val quoteSource: InteractionSource

            // 前两种来源按自身互动处理，第三种按目标用户互动处理
            when (sourceInfo.source.ordinal) {
                // Under ordinal 0 or 1, a POI the user never spooned falls back to the POI's own
                // count and hides the avatar.
                0, 1 -> {
                    if (selfSpoon != null) {
                        // 有自身勺子数，使用自交互数据
                        currentSourceText = sourceInfo.selfNote?.ifEmpty { null }
                        showAvatar = true
                        resolvedSpoonCount = selfSpoon
                        quoteSource = InteractionSource.SELF_INTERACTION
                    } else {
                        // 无自身勺子数，使用默认数据，隐藏头像
                        currentSourceText = null
                        showAvatar = false
                        resolvedSpoonCount = poiSpoon
                        quoteSource = InteractionSource.DEFAULT
                    }
                }

                2 -> {
                    currentSourceText = sourceInfo.targetUserName?.ifEmpty { null }
                    showAvatar = true
                    // Example: targetSpoon null and poiSpoon 3 gives resolvedSpoonCount 3, while
                    // the avatar and target quote source are still used.
                    resolvedSpoonCount = targetSpoon ?: poiSpoon
                    quoteSource = InteractionSource.TARGET_INTERACTION
                }

                else -> throw NoWhenBranchMatchedException()
            }

            // 备注来源：根据 quoteSource 选取
            val quoteText = pickSourceText(
                quoteSource,
                selfInteraction?.noteContent,
                targetInteraction?.noteContent,
                poi.recommendation
            )

            // ===== 状态恢复 =====
            // 收藏状态：依据 self_interaction.wished==true
            val wished = selfInteraction?.wished == true

            // 去过数：self_interaction.notedCount > 0 时 visited 为 true，否则 false
            val visitedCount = selfInteraction?.notedCount?.coerceAtLeast(0) ?: 0
            val visited = visitedCount > 0

            // ===== 其他字段处理 =====
            // 人均价格：通过 PerCapitaFormatter 统一处理
            val rawPrice = poi.businessInfo?.avgPrice
            val formattedAvgPrice = PerCapitaFormatter.formatPerCapita(rawPrice)

            // 行政区：优先 district，回落 region
            val regionText = poi.location?.district ?: poi.location?.region

            MapV3PoiListItem(
                poiId = poi.poiId.orEmpty(),
                poiName = MapV3PoiListItem.trimOrNull(poi.poiFullName)
                    ?: MapV3PoiListItem.trimOrNull(poi.poiName).orEmpty(),
                poiImage = MapV3PoiListItem.trimOrNull(poi.poiImage),
                openingStatusText = MapV3PoiListItem.trimOrNull(poi.businessInfo?.openingStatus),
                priceText = formattedAvgPrice,
                locationFallbackText = MapV3PoiListItem.trimOrNull(regionText),
                distanceText = MapV3PoiListItem.trimOrNull(poi.location?.routeGuide?.distance),
                spoonCount = resolvedSpoonCount,
                spoonAvatarURL = currentSourceText,
                showSpoonAvatar = showAvatar,
                categoryText = MapV3PoiListItem.trimOrNull(poi.categoryName),
                quoteText = quoteText,
                wished = wished,
                visited = visited,
                visitedCount = visitedCount,
                showsStatusAccessory = true
            )
        }.orEmpty()
        // total, cursor and cursorValidSeconds are passed through unchanged for the sheet's
        // pagination.
        val result = PoiListSheet.PoiListResult(
            items = items,
            total = body.total,
            cursor = body.cursor,
            cursorValidSeconds = body.cursorValidSeconds
        )
        successContinuation(Result.success(result))
    }
    
    override fun onFailure(call: Call<MapV3DTOs.EnumerateResultDTO>, t: Throwable) {
        activity.pendingEnumerateCall = null
        if (call.isCanceled) return
        // Only non-canceled failures reach failureContinuation, carrying the original throwable.
        failureContinuation(Result.failure(t))
    }
}
