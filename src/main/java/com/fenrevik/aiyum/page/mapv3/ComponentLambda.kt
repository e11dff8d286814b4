/*
 * Two unrelated callbacks share one two-argument function shape, and kind picks between them. Kind
 * 0 takes a PinMarkerHolder and a highlight flag and returns a CalloutFrame that sizes the pin's
 * callout together with its optional text label. Callout frames are reused first from the holder
 * and then from the activity's frameCache, and one label view kept on PinMeasureHelper is shared
 * for every measurement. Any other kind removes a picked image from NoteEditFragment and returns
 * Unit.
 */
package com.fenrevik.aiyum.page.mapv3

import android.view.View
import android.widget.LinearLayout
import com.fenrevik.aiyum.component.OutlinedTextView
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import com.fenrevik.aiyum.page.map.component.CalloutFrame
import com.fenrevik.aiyum.page.map.component.ZoomLabelController
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.mapv3.pin.PinMeasureHelper
import com.fenrevik.aiyum.page.publish.NoteEditFragment

internal class ComponentLambda(private val target: Any, private val kind: Int) : Function2<Any?, Any?, Any> {
    override fun invoke(pin: Any?, selected: Any?): Any {
        when (kind) {
            0 -> {
                val activity = target as MapV3Activity
                val holder = pin as PinMarkerHolder
                val highlighted = selected as Boolean
                val cachedCallout = holder.owner
                // The holder's attached callout is reused only while its highlight state matches
                // the one asked for. After a toggle, the frame for the other state has to be
                // looked up or measured.
                val frame: CalloutFrame = if (cachedCallout != null && holder.highlighted == highlighted) {
                    cachedCallout.getFrame()
                } else {
                    // The key pairs the POI id with the highlight flag, so each POI can cache two
                    // frames, one for each state.
                    val cacheKey = Pair(holder.model.poi.id, highlighted)
                    var calloutFrame = activity.frameCache?.get(cacheKey)
                    if (calloutFrame == null) {
                        val co = activity.createCallout(holder.model, highlighted)
                        // Mode 0 with size 0 is an unconstrained spec, so the callout is measured
                        // at its natural size before its frame is read.
                        val spec = View.MeasureSpec.makeMeasureSpec(0, 0)
                        (co as View).measure(spec, spec)
                        calloutFrame = co.getFrame()
                        // If frameCache is null, the measured frame is still returned but not
                        // kept, so the callout is rebuilt on the next call.
                        activity.frameCache?.put(cacheKey, calloutFrame)
                    }
                    calloutFrame
                }
                val labelFrame: CalloutFrame = if (highlighted) {
                    CalloutFrame()
                } else {
                    val model = holder.model
                    // No label is shown for the selected POI or for models the activity marks as
                    // not needing one. Highlighted pins already got an empty frame above.
                    if (model.poi.id == activity.selectedPoiId || !activity.isLabelNeeded(model)) {
                        CalloutFrame()
                    } else {
                        val zoomVisible = ZoomLabelController.isLabelVisible()
                        if (!zoomVisible) {
                            CalloutFrame()
                        } else {
                            val pinMeasureHelper = PinMeasureHelper
                            val baseContext = activity.baseContext
                            // Note text wins when it is non-blank. Otherwise the type label is
                            // used, so a note of only spaces falls back to typeLabel.
                            val labelText = model.targetNoteContent?.takeIf { tn -> tn.isBlank().not() }
                                ?: model.poi.typeInfo.typeLabel
                            // One OutlinedTextView is built lazily on the application context and
                            // stored on PinMeasureHelper. It is then re-texted for each
                            // measurement instead of creating a view per pin.
                            val otlType = PinMeasureHelper.sharedLabel
                                ?: run {
                                    val newLabel = OutlinedTextView(baseContext.applicationContext, null)
                                    newLabel.layoutParams = LinearLayout.LayoutParams(-2, -2)
                                    newLabel.setTextSizeDp(24)
                                    newLabel.setTypefaceStyle(500)
                                    newLabel.setLineHeight(SizeUtils.dp(28))
                                    newLabel.setTextAlignment(4)
                                    newLabel.setMaxLines(2)
                                    newLabel.setMaxWidth(pinMeasureHelper.labelMaxWidth)
                                    PinMeasureHelper.sharedLabel = newLabel
                                    newLabel
                                }
                            otlType.setText(labelText)
                            val size = pinMeasureHelper.measureLabel(otlType)
                            CalloutFrame(0, 0, size.width, size.height + SizeUtils.dp(12))
                        }
                    }
                }
                // Width and top come from the callout frame, while labelWidth and bottom come from
                // the label frame. The label values stay at the empty defaults when no label is
                // shown.
                return CalloutFrame(frame.width, frame.top, labelFrame.labelWidth, labelFrame.bottom)
            }
            else -> {
                // Image delete: removes the image at the given position
                val fragment = target as NoteEditFragment
                val position = pin as Int
                val imageUrl = selected as String
                val images = fragment.selectedImages
                // An out-of-range position, such as a stale index after an earlier delete, is
                // ignored and nothing changes.
                if (position >= 0 && position < images.size) {
                    LogHelper.log("NoteEditFragment", "user deleted image, position=$position")
                    images.removeAt(position)
                    // Media metadata and pending uploads are keyed by URL, so they are dropped by
                    // URL rather than by position.
                    fragment.mediaMetas.remove(imageUrl)
                    fragment.imageUploadFutures.remove(imageUrl)
                    fragment.imageAdapter?.notifyDataSetChanged()
                    fragment.updateCharCount()
                    fragment.imageList.requestLayout()
                }
            }
        }
        return Unit
    }
}
