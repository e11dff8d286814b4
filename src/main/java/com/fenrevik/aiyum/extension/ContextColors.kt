/*
 * Resolves the app's colour resources for a context under many alias names. Each base property
 * calls ContextCompat.getColor on every read, so values follow the context's current theme and
 * configuration and are never cached. The alias properties and most functions read those base
 * properties. A few functions resolve resources of their own through the private color helper.
 */
package com.fenrevik.aiyum.extension

import android.content.Context
import androidx.core.content.ContextCompat
import com.fenrevik.aiyum.R

/**
 * Every lookup resolves against the context passed in here, so a context with a different theme
 * gives different values.
 */
class ContextColors(val context: Context) {

    /**
     * Base colours: each read is a fresh resource lookup, so reading one repeatedly repeats the
     * lookup each time.
     */
    val brandHighlight: Int
        get() = ContextCompat.getColor(context, R.color.brand_highlight)

    val separateLine: Int
        get() = ContextCompat.getColor(context, R.color.separate_line)

    val primaryText: Int
        get() = ContextCompat.getColor(context, R.color.primary_text)

    val secondaryText: Int
        get() = ContextCompat.getColor(context, R.color.secondary_text)

    val secondary30Text: Int
        get() = ContextCompat.getColor(context, R.color.secondary_30_text)

    val blackTransparent50: Int
        get() = ContextCompat.getColor(context, R.color.black_transparent_50)

    val labelBackground: Int
        get() = ContextCompat.getColor(context, R.color.label_background)

    val redText: Int
        get() = ContextCompat.getColor(context, R.color.red_text)

    val whiteBackground: Int
        get() = ContextCompat.getColor(context, R.color.white_bg)

    val dimBackground: Int
        get() = ContextCompat.getColor(context, R.color.dim_bg)

    // The names the views read these colours by. Text: primary_text (main), secondary_text
    // (secondary, hints), secondary_30_text (tertiary, disabled). Surfaces: white_bg. Lines:
    // separate_line. Accent: brand_highlight. Overlays: black_transparent_50. Fills and tags:
    // label_background. On dark or accent surfaces: white.

    private fun color(id: Int): Int = ContextCompat.getColor(context, id)

    /**
     * Property aliases each read a base property, so changing a base resource changes every alias
     * built on it.
     */
    val textPrimary: Int get() = primaryText
    val primaryTextColor: Int get() = primaryText
    val textColor: Int get() = primaryText
    val textSecondary: Int get() = secondaryText
    val background: Int get() = whiteBackground
    val cardBackground: Int get() = whiteBackground
    /**
     * The divider property reads separate_line, unlike dividerColor() below.
     */
    val border: Int get() = separateLine
    val borderColor: Int get() = separateLine
    val stroke: Int get() = separateLine
    val divider: Int get() = separateLine
    val fillSecondary: Int get() = labelBackground
    val maskColor: Int get() = blackTransparent50
    val shadow: Int get() = blackTransparent50

    /**
     * These are function forms of the same colours. Note that primaryColor, getPrimaryColor,
     * primary and titleColor give the primary text colour, not brand_highlight.
     */
    fun primaryText(): Int = primaryText
    fun primaryTextColor(): Int = primaryText
    fun textPrimary(): Int = primaryText
    fun textColor(): Int = primaryText
    fun primaryColor(): Int = primaryText
    fun getPrimaryColor(): Int = primaryText
    fun primary(): Int = primaryText
    fun contentTextColor(): Int = primaryText
    fun titleTextColor(): Int = primaryText
    fun titleColor(): Int = primaryText

    fun secondaryText(): Int = secondaryText
    fun secondaryTextColor(): Int = secondaryText
    fun textSecondary(): Int = secondaryText
    fun hintTextColor(): Int = secondaryText
    fun hintColor(): Int = secondaryText
    fun getHintColor(): Int = secondaryText
    fun placeholderTextColor(): Int = secondaryText
    /**
     * Tertiary and disabled share secondary_30_text.
     */
    fun tertiaryTextColor(): Int = secondary30Text
    fun disabledColor(): Int = secondary30Text

    fun backgroundColor(): Int = whiteBackground
    fun surfaceColor(): Int = whiteBackground
    fun surface(): Int = whiteBackground
    fun pageBackground(): Int = whiteBackground

    fun border(): Int = separateLine
    fun borderColor(): Int = separateLine
    fun stroke(): Int = separateLine
    fun strokeColor(): Int = separateLine
    /**
     * This resolves its own divider_color resource rather than separate_line, so it can differ
     * from the divider and border aliases.
     */
    fun dividerColor(): Int = color(R.color.divider_color)

    /**
     * Every accent-style name gives brand_highlight.
     */
    fun accentColor(): Int = brandHighlight
    fun accent(): Int = brandHighlight
    fun themeColor(): Int = brandHighlight
    fun enabledColor(): Int = brandHighlight

    fun overlayBackground(): Int = blackTransparent50
    /**
     * Colours for content on overlays or accent fills resolve R.color.white directly, not through
     * a base property.
     */
    fun textOnOverlay(): Int = color(R.color.white)
    fun onPrimary(): Int = color(R.color.white)
    fun onPrimaryColor(): Int = color(R.color.white)
    fun getOnPrimaryColor(): Int = color(R.color.white)
    fun onThemeColor(): Int = color(R.color.white)
    fun textInverse(): Int = color(R.color.white)
    /**
     * This is the only member that reads white_70_transparent.
     */
    fun accentSecondaryInverted(): Int = color(R.color.white_70_transparent)

    /**
     * Fill and chip names map to label_background.
     */
    fun tagBackground(): Int = labelBackground
    fun chipBackground(): Int = labelBackground
    fun secondaryFill(): Int = labelBackground
    fun fillColor(): Int = labelBackground

    /**
     * This is the only function form of redText.
     */
    fun dangerColor(): Int = redText
}
