/*
 * Blurs a bitmap for Picasso using the RenderScript intrinsic blur, copying the result into a new
 * bitmap of the same size and config. A fixed radius is clamped to the range the intrinsic
 * accepts. That radius is also part of the cache key, so bitmaps blurred with different radii are
 * cached separately.
 */
package com.fenrevik.aiyum.foundation.image

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.squareup.picasso.Transformation

class BlurTransformation(
    private val context: Context
) : Transformation {
    private val radius: Float = DefaultRadius

    override fun transform(source: Bitmap): Bitmap {
        // A recycled bitmap cannot be read, so it is passed through unchanged.
        if (source.isRecycled) return source

        // The intrinsic accepts radii from just above 0 up to 25; the default 20 passes through
        // unchanged, while 30 would become 25.
        val scaledRadius = Math.max(0.1f, Math.min(25f, radius))
        val output = Bitmap.createBitmap(source.width, source.height, source.config)
        val rs = RenderScript.create(context)
        val input = Allocation.createFromBitmap(rs, source)
        val blurred = Allocation.createFromBitmap(rs, output)
        // U8_4 is four 8-bit channels per pixel, matching bitmaps with four bytes per pixel.
        val blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        blur.setRadius(scaledRadius)
        blur.setInput(input)
        blur.forEach(blurred)
        blurred.copyTo(output)
        // The allocations and script are destroyed before the RenderScript context that owns them.
        input.destroy()
        blurred.destroy()
        blur.destroy()
        rs.destroy()
        // output is a separate mutable bitmap. Picasso expects source to be recycled only when a
        // different bitmap is returned.
        if (source != output) {
            source.recycle()
        }
        return output
    }

    /**
     * With the default radius this yields "blur(radius=20.0)".
     */
    override fun key(): String = "blur" + "(radius=" + radius + ")"

    companion object {
        private const val DefaultRadius = 20.0f
    }
}
