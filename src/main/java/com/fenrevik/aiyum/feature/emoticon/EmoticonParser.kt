/*
 * Turns text with bracketed tags such as "[OK]" into a spannable in which each known tag becomes
 * one placeholder character carrying an image span. processTextWithEmoticons scans the text one
 * char at a time, keeping plain text in one buffer and a possible tag in another. On a closing
 * bracket it looks the tag up in the map and takes its bitmap from the shared LRU cache, or loads
 * it from assets and then app resources. It wraps the bitmap in a span that centres the image on
 * the line. Unknown tags, unclosed tags and tags whose image cannot be loaded stay as literal
 * text, and the check at the start of processing throws when it is called off the main thread.
 */
package com.fenrevik.aiyum.feature.emoticon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.util.LruCache

import androidx.annotation.MainThread

import java.io.InputStream

import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils

/**
 * 表情文本解析器
 * 使用LruCache缓存表情图片，优化性能
 */
object EmoticonParser {

    // 表情映射表
    private val emoticonMap = mapOf(
        "[666]" to "666",
        "[NO]" to "NO",
        "[OK]" to "OK",
        "[emm]" to "emm",
        "[乒乓球]" to "ping_pong",
        "[亲吻]" to "kiss",
        "[便便]" to "poop",
        "[偷笑]" to "snicker",
        "[傲慢]" to "arrogant",
        "[再见]" to "goodbye",
        "[凋谢]" to "wither",
        "[刀]" to "knife",
        "[加油]" to "fighting",
        "[勾引]" to "seduce",
        "[双手合十]" to "pray",
        "[发呆]" to "daze",
        "[发怒]" to "angry",
        "[可怜]" to "pitiful",
        "[右哼哼]" to "right_hum",
        "[叹气]" to "sigh",
        "[吃瓜]" to "eat_melon",
        "[吐]" to "vomit",
        "[呲牙]" to "grin",
        "[咒骂]" to "curse",
        "[咖啡]" to "coffee",
        "[哇]" to "wow",
        "[哈欠]" to "yawn",
        "[啤酒]" to "beer",
        "[嘘]" to "shh",
        "[嘴唇]" to "lips",
        "[嘿哈]" to "heha",
        "[囧]" to "embarrassed_face",
        "[困]" to "tired",
        "[坏笑]" to "evil_smile",
        "[大哭]" to "cry",
        "[天呐]" to "oh_my_god",
        "[太阳]" to "sun",
        "[失望]" to "disappointed",
        "[奸笑]" to "cunning_smile",
        "[好的]" to "okay",
        "[委屈]" to "wronged",
        "[害羞]" to "shy",
        "[尴尬]" to "embarrassed",
        "[左哼哼]" to "left_hum",
        "[差劲]" to "poor",
        "[弱]" to "weak",
        "[强]" to "strong",
        "[得意]" to "proud",
        "[微笑]" to "smile",
        "[心]" to "heart",
        "[爱心]" to "heart",
        "[心碎]" to "broken_heart",
        "[快哭了]" to "about_to_cry",
        "[恐惧]" to "fear",
        "[悠闲]" to "leisurely",
        "[惊吓]" to "scared",
        "[惊讶]" to "surprised",
        "[愉快]" to "happy",
        "[憨笑]" to "silly_smile",
        "[打脸]" to "slap_face",
        "[抓狂]" to "crazy",
        "[抠鼻]" to "pick_nose",
        "[抱拳]" to "fist_bump",
        "[拥抱]" to "hug",
        "[挡脸]" to "cover_face",
        "[捂脸]" to "face_palm",
        "[握手]" to "handshake",
        "[握拳]" to "fist",
        "[撇嘴]" to "pout",
        "[擦汗]" to "wipe_sweat",
        "[敲头]" to "knock_head",
        "[无语]" to "speechless",
        "[晕]" to "dizzy",
        "[月亮]" to "moon",
        "[机智]" to "clever",
        "[汗]" to "sweat",
        "[流泪]" to "tears",
        "[炸弹]" to "bomb",
        "[爱你]" to "love",
        "[狗头]" to "dog_head",
        "[旺柴]" to "dog_head",
        "[猪头]" to "pig_head",
        "[玫瑰]" to "rose",
        "[瓢虫]" to "ladybug",
        "[生病]" to "sick",
        "[疑问]" to "question",
        "[疯了]" to "crazy_face",
        "[白眼]" to "white_eyes",
        "[皱眉]" to "frown",
        "[睡]" to "sleep",
        "[礼物]" to "gift",
        "[社会社会]" to "society",
        "[笑哭]" to "laugh_cry",
        "[笑脸]" to "smile_face",
        "[篮球]" to "basketball",
        "[糗大了]" to "embarrassed_big",
        "[翻白眼]" to "roll_eyes",
        "[耶]" to "yeah",
        "[胜利]" to "victory",
        "[脸红]" to "blush",
        "[色]" to "lust",
        "[苦涩]" to "bitter",
        "[菜刀]" to "cleaver",
        "[蛋糕]" to "cake",
        "[裂开]" to "crack",
        "[西瓜]" to "watermelon",
        "[调皮]" to "naughty",
        "[足球]" to "football",
        "[鄙视]" to "despise",
        "[酷]" to "cool",
        "[闪电]" to "lightning",
        "[闭嘴]" to "shut_up",
        "[阴险]" to "sinister",
        "[难过]" to "sad",
        "[饥饿]" to "hungry",
        "[骷髅]" to "skull",
        "[黑脸]" to "black_face",
        "[鼓掌]" to "applause",
        "[服务]" to "service",
        "[环境]" to "environment",
        "[口味]" to "flavor",
        "[性价比]" to "cost_performance",
        "[薄荷]" to "mint_environment",
        "[服务铃]" to "service_bell",
        "[米饭]" to "taste",
        "[糖果]" to "cost-effectiveness"
    )

    // LRU缓存，最大容量为10MB（按KB计）
    private val bitmapCache: LruCache<String, Bitmap> by lazy { BitmapLruCache(10 * 1024) }

    /**
     * 从assets加载表情图片
     */
    private fun loadBitmapFromAssets(key: String, context: Context, extension: String): Bitmap? {
        // Paths are tried in this order and the first that decodes wins; for key "OK" and
        // extension "png" that is "Emoticon/OK.png", then "Emoticon.bundle/OK.png", then "OK.png".
        val candidatePaths = listOf(
            "Emoticon/$key.$extension",
            "Emoticon.bundle/$key.$extension",
            "$key.$extension"
        )
        for (path in candidatePaths) {
            var inputStream: InputStream? = null
            try {
                // A missing asset makes open throw; the catch below logs it and the loop moves on
                // to the next path.
                inputStream = context.assets.open(path)
                // decodeStream gives null for data it cannot decode, which also falls through to
                // the next path.
                val bitmap = BitmapFactory.decodeStream(inputStream)
                if (bitmap != null) {
                    LogHelper.log("Emoticon", "load asset: $path success")
                    return bitmap
                }
            } catch (e: Throwable) {
                LogHelper.log("Emoticon", "load asset: $path failed")
            } finally {
                // The finally block runs on success, on the early return above and on failure; any
                // error from close is swallowed so it cannot replace the result.
                try {
                    inputStream?.close()
                } catch (_: Throwable) {}
            }
        }
        // Reached only when none of the three paths produced a bitmap.
        return null
    }

    private fun loadResourceBitmap(context: Context, key: String): Bitmap? {
        val res = context.resources
        val pkg = context.packageName
        // getIdentifier returns 0 when the app package has no drawable of this name, so that case
        // goes straight to the mipmap lookup.
        val drawableId = res.getIdentifier(key, "drawable", pkg)
        if (drawableId != 0) {
            LogHelper.log("Emoticon", "load drawable/$key by id=$drawableId")
            // Ids below this threshold are rejected and lookup falls through to mipmap.
            if (drawableId >= 0x01000000) {
                // decodeResource returns null when the resource cannot be decoded as a bitmap;
                // execution then continues to the mipmap lookup.
                BitmapFactory.decodeResource(res, drawableId)?.let { return it }
                LogHelper.log("Emoticon", "decode drawable id failed, fallback")
            } else {
                LogHelper.log("Emoticon", "invalid drawable id (too small), fallback")
            }
        }

        val mipmapId = res.getIdentifier(key, "mipmap", pkg)
        if (mipmapId != 0) {
            LogHelper.log("Emoticon", "load mipmap/$key by id=$mipmapId")
            if (mipmapId >= 0x01000000) {
                // Mipmap is the last source, so a decode failure here ends the lookup with null.
                return BitmapFactory.decodeResource(res, mipmapId) ?: run {
                    LogHelper.log("Emoticon", "decode mipmap id failed, fallback")
                    null
                }
            } else {
                LogHelper.log("Emoticon", "invalid mipmap id (too small), fallback")
            }
        }
        return null
    }

    private fun flushBuffer(
        buffer: StringBuilder,
        builder: SpannableStringBuilder
    ) {
        // Moves pending plain text into the result and clears the buffer so text and images keep
        // their order; it does nothing when the buffer is empty.
        if (buffer.isNotEmpty()) {
            builder.append(buffer.toString())
            buffer.setLength(0)
        }
    }

    /**
     * 主线程调用
     */
    @MainThread
    @JvmOverloads
    fun processTextWithEmoticons(
        context: Context,
        text: CharSequence,
        emoticonScaleDp: Int = 26,
        emoticonVerticalOffsetDp: Int = 0
    ): CharSequence {
        // check throws IllegalStateException when the current thread's looper is not the main
        // looper.
        check(Looper.myLooper() == Looper.getMainLooper()) {
            "processTextWithEmoticons must be called on the main thread"
        }
        val resultBuilder = SpannableStringBuilder()
        // Empty input yields an empty builder, not the original text object.
        if (text.isEmpty()) {
            return resultBuilder
        }

        // The same pixel value is used for width and height, so every image is drawn square at the
        // default size of 26 dp.
        val emoticonSizePx = SizeUtils.dpToPx(emoticonScaleDp)
        val emoticonYOffset = SizeUtils.dpToPx(emoticonVerticalOffsetDp)
        val textBuffer = StringBuilder()
        // Non-null means a '[' has been seen and the characters since it are held here as a
        // possible tag.
        var patternBuilder: StringBuilder? = null  // 用于临时存储可能的表情模式

        for (char in text) {
            when (char) {
                '[' -> {
                    // 遇到 '['，先把textBuffer中的内容刷入结果
                    if (patternBuilder == null) {
                        // Pending text is flushed first so it lands before a tag that may become
                        // an image.
                        flushBuffer(textBuffer, resultBuilder)
                        patternBuilder = StringBuilder()
                        patternBuilder.append('[')
                    } else {
                        // 已经在匹配表情了，把当前pattern当作普通文本
                        textBuffer.append(patternBuilder.toString())
                        // A second '[' gives up on the earlier candidate, keeping it as text and
                        // starting over; "[a[OK]" yields the text "[a" followed by the OK image.
                        patternBuilder = StringBuilder()
                        patternBuilder.append('[')
                    }
                }
                ']' -> {
                    // A ']' with no open tag is ordinary text.
                    if (patternBuilder == null) {
                        // 没有'['开始，直接当作普通文本
                        textBuffer.append(']')
                    } else {
                        patternBuilder.append(']')
                        val pattern = patternBuilder.toString()

                        // Matching is exact, including brackets and case, so "[ok]" is not found
                        // while "[OK]" is.
                        if (emoticonMap.containsKey(pattern)) {
                            // 找到匹配的表情，刷入前面的文本
                            flushBuffer(textBuffer, resultBuilder)

                            // 处理表情
                            val drawableName = emoticonMap[pattern]
                            // Several tags can share one name, as "[心]" and "[爱心]" both map to
                            // "heart", so they share a single cache entry.
                            val drawable = drawableName?.let { key ->
                                var bitmap = bitmapCache.get(key)

                                // A missing or recycled bitmap is reloaded, trying png, webp and
                                // gif assets before drawable and mipmap resources.
                                if (bitmap == null || bitmap.isRecycled) {
                                    // 尝试按照预设顺序解码资源：PNG -> WebP -> GIF -> drawable/mipmap
                                    bitmap = loadBitmapFromAssets(key, context, "png")
                                        ?: loadBitmapFromAssets(key, context, "webp")
                                        ?: loadBitmapFromAssets(key, context, "gif")
                                        ?: loadResourceBitmap(context, key)
                                    if (bitmap == null) {
                                        // A null here leaves drawable null, so the tag is written
                                        // as plain text below; failed loads are not cached and are
                                        // retried on each occurrence.
                                        return@let null
                                    }
                                    // Entries are weighed in KB against a 10 * 1024 budget, so
                                    // least recently used bitmaps are evicted once about 10 MB is
                                    // held.
                                    bitmapCache.put(key, bitmap)
                                }

                                // Each occurrence gets its own drawable over the shared cached
                                // bitmap, with bounds starting at 0,0.
                                BitmapDrawable(context.resources, bitmap).apply {
                                    setBounds(0, 0, emoticonSizePx, emoticonSizePx)
                                }
                            }

                            if (drawable == null) {
                                // Pending text was already flushed above, so the literal tag keeps
                                // its position.
                                resultBuilder.append(pattern)
                            } else {
                                val start = resultBuilder.length
                                // U+FFFC is a one-character placeholder and the span covers
                                // exactly it; EXCLUSIVE_EXCLUSIVE keeps text inserted at either
                                // edge outside the span.
                                resultBuilder.append("\uFFFC")
                                resultBuilder.setSpan(
                                    EmoticonSpan(
                                        drawable = drawable,
                                        yOffset = emoticonYOffset
                                    ),
                                    start,
                                    start + 1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        } else {
                            // 不是有效表情，当作普通文本
                            textBuffer.append(pattern)
                        }

                        // Reset after every closing bracket, whether or not the tag matched.
                        patternBuilder = null  // 重置patternBuilder
                    }
                }
                else -> {
                    // Characters outside a tag go to the plain buffer and characters inside one
                    // extend the candidate.
                    if (patternBuilder == null) {
                        textBuffer.append(char)
                    } else {
                        patternBuilder.append(char)
                    }
                }
            }
        }

        // 处理剩余的patternBuilder（未闭合的表情）
        patternBuilder?.let { textBuffer.append(it.toString()) }
        // An unclosed tag at the end, such as "[OK", was moved into the plain buffer just above,
        // and this flush writes it out with any trailing text.
        flushBuffer(textBuffer, resultBuilder)

        return resultBuilder
    }

    /**
     * 通用表情Span，根据指定yOffset实现微调
     */
    private class EmoticonSpan(
        private val drawable: Drawable,
        private val yOffset: Int
    ) : DynamicDrawableSpan(ALIGN_BASELINE) {

        /**
         * Returns the image width; because the bounds start at 0, right equals the width.
         */
        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val rect = drawable.bounds
            // fm is null when only the width is needed; otherwise the line metrics are set to the
            // image's extent centred on the font's middle, so with top -30, bottom 8, an image
            // height of 26 and a yOffset of 0 the centre is -11, giving ascent -24 and descent 2.
            if (fm != null) {
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.bottom - fmPaint.top
                val drawableHeight = rect.bottom - rect.top
                val centerY = fmPaint.top + fontHeight / 2
                // A positive yOffset moves the reserved extent upward.
                fm.ascent = centerY - drawableHeight / 2 - yOffset
                fm.descent = centerY + drawableHeight / 2 - yOffset
                fm.top = fm.ascent
                fm.bottom = fm.descent
            }
            return rect.right
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // save and restore keep the translation from affecting later drawing on the same
            // canvas.
            canvas.save()
            val drawableHeight = drawable.bounds.bottom - drawable.bounds.top
            // With bounds starting at 0 this centres the image in the line box; for top 0, bottom
            // 40 and height 26 it gives 40 - 26 - 7 = 7, so the image spans 7 to 33, and a
            // positive yOffset pushes it further down.
            val transY = bottom - drawable.bounds.bottom - (bottom - top - drawableHeight) / 2 + yOffset
            // x is the run's horizontal start, so drawing at the bounds origin places the image at
            // the placeholder.
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }

        /**
         * Returns the drawable whose bounds were set when the span was built.
         */
        override fun getDrawable(): Drawable = drawable
    }
}
