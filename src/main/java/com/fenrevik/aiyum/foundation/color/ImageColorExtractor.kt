/*
 * Picks one representative color from a bitmap. extractHexColor first shrinks large images so
 * neither side exceeds 100 pixels. findDominantColor then samples about a thousand pixels and
 * buckets them into RGB bins in steps of 16. It returns the most frequent bin, or the brightest
 * bin when that winner is too dark. The result is formatted as a six-digit hex string, and any
 * exception yields the fixed fallback "#333333".
 */
package com.fenrevik.aiyum.foundation.color

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import com.fenrevik.aiyum.foundation.log.LogHelper

/**
 * 图片主色提取器
 * 从图片中提取主色调，用于自适应 UI 样式
 * <p>
 * 例子：
 *   ImageColorExtractor.extractHexColor(bitmap) → "#2EA89A"（主色调 Hex）
 *   ImageColorExtractor.findDominantColor(bitmap) → 0xFF2EA89A
 */
object ImageColorExtractor {
    /**
     * 提取图片的主色调并返回 Hex 字符串
     *
     * @param bitmap 要分析的图片 Bitmap
     * @return Hex 颜色字符串（如 "#2EA89A"），失败返回 "#333333"
     */
    fun extractHexColor(bitmap: Bitmap): String {
        try {
            // 1. 缩小图片以提高性能
            var smallBitmap = bitmap
            val originalWidth = bitmap.getWidth()
            val originalHeight = bitmap.getHeight()

            if (originalWidth > 100 || originalHeight > 100) {
                // The scale keeps the aspect ratio: a 400x200 image gives min(0.25, 0.5) = 0.25,
                // so it is scaled to 100x50.
                val scale = Math.min(100f / originalWidth, 100f / originalHeight)
                smallBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (originalWidth * scale).toInt(),
                    (originalHeight * scale).toInt(),
                    true
                )
            }

            // 2. 分析图片颜色分布
            val dominantRgb = findDominantColor(smallBitmap)
            // Masking drops the alpha byte, so the result is at most 0xFFFFFF and %06X always
            // prints exactly six hex digits.
            val hex = String.format("#%06X", (0xFFFFFF and dominantRgb))

            LogHelper.log("ImageColorExtractor", "Extracted dominant color: $hex")
            return hex
        } catch (e: Exception) {
            Log.e("ImageColorExtractor", "Error extracting color: " + e.message, e)
            return "#333333" // fallback
        }
    }

    /**
     * 分析图片像素，找出主色调 RGB 值
     */
    fun findDominantColor(bitmap: Bitmap): Int {
        var colorMap = LinkedHashMap<Int, Int>()
        val width = bitmap.getWidth()
        val height = bitmap.getHeight()
        val pixels = IntArray(width * height)

        // 批量获取像素数据
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        // 采样步长（约采样 1000 个像素）
        val step = Math.max(1, pixels.size / 1000)

        // 统计颜色频率
        for (i in pixels.indices step step) {
            // With a 100x50 bitmap, the 5000 pixels give a step of 5, so every fifth pixel in
            // row-major order is counted; below 2000 pixels the step is 1 and every pixel is read.
            val pixel = pixels[i]
            val r = Color.red(pixel)
            val g = Color.green(pixel)
            val b = Color.blue(pixel)
            val a = Color.alpha(pixel)

            // 忽略透明像素和太黑的像素
            if (a < 50 || (r < 30 && g < 30 && b < 30)) continue

            // 颜色量化（减少颜色种类）
            val quantizedR = (r / 16) * 16
            val quantizedG = (g / 16) * 16
            val quantizedB = (b / 16) * 16
            // Each channel is floored to a multiple of 16; for example (46, 168, 154) lands in the
            // bin (32, 160, 144).
            val quantizedColor = Color.rgb(quantizedR, quantizedG, quantizedB)

            // The LinkedHashMap keeps bins in first-seen order, which decides the ties in both
            // loops below.
            colorMap.put(
                quantizedColor,
                (colorMap.get(quantizedColor) ?: 0) + 1
            )
        }

        // 找出最常见的颜色
        var dominantColor: Int = Color.BLACK
        var maxCount = 0

        for (entry in colorMap.entries) {
            // The strict > means that on equal counts the bin seen first wins.
            if (entry.value > maxCount) {
                maxCount = entry.value
                dominantColor = entry.key
            }
        }

        // 3. 如果主色太暗，改用最亮的颜色
        val brightness =
            (Color.red(dominantColor) + Color.green(dominantColor) + Color.blue(dominantColor)) / 3
        // Brightness is the integer mean of the three channels; for example, a bin of (48, 32, 16)
        // gives 32, which is below 80, so the bin with the highest mean replaces it. That
        // replacement may itself still be under 80. If every sampled pixel was skipped, the map is
        // empty and black is returned.
        if (brightness < 80) {
            var maxBrightness = 0
            var brightestColor: Int = Color.BLACK
            for (entry in colorMap.entries) {
                val color = entry.key
                val colorBrightness =
                    ((Color.red(color) + Color.green(color) + Color.blue(color)) / 3)
                if (colorBrightness > maxBrightness) {
                    brightestColor = color
                    maxBrightness = colorBrightness
                }
            }
            dominantColor = brightestColor
        }

        return dominantColor
    }
}
