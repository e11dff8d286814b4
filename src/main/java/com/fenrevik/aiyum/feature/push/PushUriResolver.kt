/*
 * Converts a push payload's jump address into a routable Uri in one static call, with no state
 * kept between calls. A failure at any step, such as missing text, bad JSON or an unknown scheme,
 * yields null rather than an exception.
 */
package com.fenrevik.aiyum.feature.push

import android.net.Uri
import android.text.TextUtils
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.YumPortal
import org.json.JSONObject
import kotlin.jvm.JvmStatic

/**
 * 解析推送携带的跳转 URL，统一转换为 Uri。
 */
object PushUriResolver {

    /**
     * [pushPortalUriOrNull] 优先使用已解析出的 url，
     * 其次从原始 JSON 中提取；最终仅接受 https://、http:// 或 iyum:// 协议。
     */
    @JvmStatic
    fun pushPortalUriOrNull(resolvedUrl: String?, customKeyPath: String?): Uri? {
        // A blank resolvedUrl counts as absent: "  " becomes null, so the JSON fallback is used.
        val resolvedTrimmed = resolvedUrl?.trim()?.takeIf { it.isNotEmpty() }

        // customKeyPath is parsed as JSON text, not used as a key path.
        val rawUrl = resolvedTrimmed
            ?: extractUrlFromJson(customKeyPath)

        if (rawUrl.isNullOrEmpty()) return null
        val trimmed = rawUrl.trim()

        return when {
            trimmed.startsWith("iyum://") -> Uri.parse(trimmed)
            trimmed.startsWith("https://") -> YumPortal.buildWebUri(trimmed)
            trimmed.startsWith("http://") -> Uri.Builder()
                .scheme("iyum")
                .authority("web")
                .appendQueryParameter("url", trimmed)
                .build()
            else -> {
                LogHelper.log("YumPushPortalUri", "unsupported push url scheme: $trimmed")
                null
            }
        }
    }

    /**
     * 从原始 JSON 中提取跳转 URL。
     *
     * 依次读取 `url`、`link`、`jumpUrl` 字段，仍为空时读取 `{"extra": {"url": "xxx"}}`。
     */
    private fun extractUrlFromJson(json: String?): String? {
        // Both null and empty input return here, which is why json!! below cannot throw.
        if (TextUtils.isEmpty(json)) return null

        try {
            val root = JSONObject(json!!)
            var url = root.optString("url", "")
            if (TextUtils.isEmpty(url)) {
                url = root.optString("link", "")
            }
            if (TextUtils.isEmpty(url)) {
                url = root.optString("jumpUrl", "")
            }

            // extra is read even when url is already set, but it is used only as the last
            // fallback.
            val extra = root.optJSONObject("extra")
            if (TextUtils.isEmpty(url) && extra != null) {
                url = extra.optString("url", "")
            }

            return url.ifEmpty { null }
        } catch (e: Exception) {
            LogHelper.d("YumPushPortalUri", "extractUrlFromJson failed: $e")
            return null
        }
    }
}
