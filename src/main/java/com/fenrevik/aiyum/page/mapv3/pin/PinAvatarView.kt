/*
 * Builds a map marker that shows one avatar image, choosing at construction between a tier icon
 * loaded through Picasso and a bundled drawable. The tier icon is used only when the cached
 * personal-level data is enabled and has a non-blank icon. flipForHeading can then mirror the
 * image to follow a heading. The CalloutComponent methods return the view itself as both callout
 * and label, and it always reports itself visible.
 */
package com.fenrevik.aiyum.page.mapv3.pin

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.MarkerContainerView
import com.fenrevik.aiyum.feature.CityCache
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.map.component.CalloutComponent
import com.fenrevik.aiyum.page.map.component.CalloutFrame

@SuppressLint("ViewConstructor")
class PinAvatarView(context: Context) : MarkerContainerView(context), CalloutComponent {

    private val avatarImage: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        layoutParams = FrameLayout.LayoutParams(AVATAR_WIDTH, AVATAR_HEIGHT)
    }

    init {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
        )
        addView(avatarImage)
        // Personal-level tier icon when enabled, otherwise the default avatar.
        val personal = CityCache.getFrameData()?.personalLevel
        val tierIcon = personal?.tierIcon?.takeIf { it.isNotBlank() }
        if (personal?.enabled == true && tierIcon != null) {
            val creator: RequestCreator = Picasso.with(context).load(tierIcon)
            creator.c = true
            creator.f()
            creator.into(avatarImage)
        } else {
            avatarImage.setImageResource(R.drawable.map_self_left)
        }
    }

    fun flipForHeading(heading: Float) {
        // Headings below 180 mirror the image and all others leave it unflipped: 90 gives scaleX
        // -1, while 180 and 270 give 1.
        avatarImage.scaleX = if (heading < 180) -1f else 1f
    }

    // CalloutComponent implementation.
    override fun getCallout(): View = this
    override fun getLabel(): View = this
    override fun isCalloutVisible(): Boolean = true
    /**
     * The frame reads measuredWidth and measuredHeight, so it is 0 by 0 until this view has been
     * measured.
     */
    override fun getFrame(): CalloutFrame = CalloutFrame(measuredWidth, measuredHeight, 0, 12)

    companion object {
        // The avatar is a fixed square, converted from dp once when the companion object loads.
        val AVATAR_WIDTH = SizeUtils.dp(150)
        val AVATAR_HEIGHT = SizeUtils.dp(150)
    }
}
