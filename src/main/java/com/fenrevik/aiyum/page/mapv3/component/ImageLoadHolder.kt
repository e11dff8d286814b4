package com.fenrevik.aiyum.page.mapv3.component

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A map list row with an image that fades in when its load finishes: the content column, the
 * image, labels and the trailing action. Callers lay the children out with flex builders.
 * [currentRequestId] tells a finished load whether it is still the row's latest.
 */
class ImageLoadHolder(context: Context) : FrameLayout(context) {

    /** Whose spoon a row shows. */
    enum class SpoonSource { NONE, MYSELF, OTHER }

    /** The map's source of quotes: the viewer's own notes or the target user's. */
    class PoiSourceInfo(
        val source: SpoonSource = SpoonSource.NONE,
        val selfQuote: String? = null,
        val targetQuote: String? = null,
        val selfNote: String? = null,
        val targetUserName: String? = null
    )

    @JvmField var currentRequestId = 0
    /** The pin this card shows, and what a tap on it tells: pin first (with the load id), then image. */
    var pin: com.fenrevik.aiyum.page.map.model.MapPinState? = null
    var onPinTapped: ((String, Int) -> Unit)? = null
    var onImageTapped: ((String) -> Unit)? = null
    @JvmField var onPrimaryButtonTapped: (() -> Unit)? = null
    val contentView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    @JvmField val imageView = ImageView(context)
    val iconView = ImageView(context)
    val actionView = ImageView(context)
    val leftLabel = TextView(context)
    val trailingView = TextView(context)
    val rightLabel = TextView(context)
    val infoContainer = LinearLayout(context)
    val leftInfoView = TextView(context)
    val divider = TextView(context)
    val rightInfoView = TextView(context)
    val imageViews: List<ImageView> = List(3) { ImageView(context) }
    var loginController: com.fenrevik.aiyum.operation.OneKeyLoginController? = null

    /** Starts a new image load and returns its id. */
    fun nextRequestId(): Int {
        currentRequestId += 1
        return currentRequestId
    }
}
