/*
 * Shows a pin's POI name as centered outlined text of up to two lines, with its width capped by
 * PinMeasureHelper.labelMaxWidth. bindModel ties the view to one MapPinState at a time, then sets
 * the text, the visibility and the colors. A selected pin is drawn in the accent color and an
 * unselected one in the primary text color. When alwaysShow is set the label is forced visible;
 * otherwise ZoomLabelController decides.
 */
package com.fenrevik.aiyum.page.mapv3.pin

import android.content.Context
import android.widget.FrameLayout
import com.fenrevik.aiyum.component.OutlinedTextView
import com.fenrevik.aiyum.extension.MarkerContainerView
import com.fenrevik.aiyum.extension.ColorExtensions.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.map.component.ZoomLabelController
import com.fenrevik.aiyum.page.map.model.MapPinState

class PinLabelView(context: Context) : MarkerContainerView(context) {

    var pinModel: MapPinState? = null

    private val labelTopMargin = SizeUtils.dp(12)

    val labelView: OutlinedTextView = OutlinedTextView(context, null).apply {
        TextStyleUtil.setTextSizeDp(this, 24)
        TextStyleUtil.setTypefaceStyle(this, 500)
        setLineHeight(SizeUtils.dp(28))
        textAlignment = TEXT_ALIGNMENT_CENTER
        maxLines = 2
        maxWidth = PinMeasureHelper.labelMaxWidth
        configurePaints(SizeUtils.dp(4).toFloat())
        layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = labelTopMargin }
    }

    /**
     * The observer is registered with observeForever, so it stays subscribed until bindModel
     * switches to a different model.
     */
    private val modelObserver = PinStateObserver(this)

    init {
        layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        )
        addView(labelView)
    }

    /**
     * Setting true shows the label at once. Setting false does not hide it; visibility only
     * changes at the next bindModel.
     */
    var alwaysShow: Boolean = false
    set(value) {
        field = value
        if (value) {
            labelView.visibility = VISIBLE
        }
    }

    /** Sets label text + fill colors based on selected state. */
    fun applyColors(selected: Boolean) {
        val color = if (selected) toContextColors(context).accentColor()
            else toContextColors(context).primaryTextColor()
        labelView.setTextColor(color)
        labelView.setFillColor(color)
    }

    /** Binds model: subscribes to selected LiveData + updates label text. */
    fun bindModel(model: MapPinState) {
        // This is an identity check, so rebinding the same instance does not register the observer
        // twice. An equal but distinct instance is resubscribed.
        if (pinModel !== model) {
            pinModel?.selected?.removeObserver(modelObserver)
            pinModel = model
            model.selected.observeForever(modelObserver)
        }
        // A blank short name falls back to the full name.
        labelView.text = model.poi.name.takeIf { it.isNotBlank() } ?: model.poi.fullName
        if (alwaysShow) {
            labelView.visibility = VISIBLE
        } else {
            ZoomLabelController.applyLabelVisibility(labelView)
        }
        // A selected value that is still null counts as unselected, so colors are set before the
        // LiveData first emits.
        applyColors(model.selected.value ?: false)
    }

}
