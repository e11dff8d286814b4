/*
 * Builds and fills a map list row for a point of interest. It has a 144dp cover on the left, a
 * flexible column with title, metadata, spoon/avatar/category and quote rows, and an optional more
 * button on the right. The init block styles the child views and nests the flex rows once.
 * bind(MapPinState, LatLng?) turns a pin into a MapV3PoiListItem and passes it to bind(item),
 * which sets texts and visibilities, fits the quote into two lines, and creates or reuses the
 * OneKeyLoginController that drives the wish animation. That controller lives in pendingOperation,
 * keyed by poiId, and is released on rebind to another POI, for blank-id or visited items, and on
 * detach.
 */
package com.fenrevik.aiyum.page.mapv3.component

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ImageSpan
import android.text.style.LineHeightSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.applyTextStyle
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.feature.emoticon.EmoticonParser
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.OneKeyLoginController
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.sankuai.meituan.mapsdk.maps.model.LatLng

/**
 * Map V3 POI row with cover, metadata rows, note and wish accessory.
 */
class ReviewCardView(context: Context) : FrameLayout(context) {

  /**
   * Outermost horizontal row: cover container, the text column and the more icon. It is the only
   * child added to this FrameLayout, and onMeasure sizes the card from it.
   */
  private val rootRow = FlexColumnLayout(context)
  /**
   * Holds the title container and the wish animation and label, despite its name.
   */
  val tagRow = FlexColumnLayout(context)
  /**
   * Vertical column that stacks tagRow, spacerRow, highlightRow and quoteRow to the right of the
   * cover.
   */
  private val photoRow = FlexColumnLayout(context)
  /**
   * Metadata line: albumRow on the left and the distance text (ratingText) on the right, spaced
   * apart.
   */
  val spacerRow = FlexColumnLayout(context)
  /**
   * Holds subtitle, price and address texts with their separators; its children shrink so the
   * distance keeps its width.
   */
  val albumRow = FlexColumnLayout(context)
  val quoteRow = FlexColumnLayout(context)
  private val coverImage = ImageView(context)
  val coverContainer = FrameLayout(context)
  val titleContainer = FrameLayout(context)
  private val titleText = TextView(context)
  private val titleGradient = View(context)
  val subtitleText = TextView(context)
  val detailText = TextView(context)
  val addressText = TextView(context)
  val detailSeparator = ImageView(context)
  val addressSeparator = ImageView(context)
  val photoView = ImageView(context)
  /**
   * Three spoon icons preloaded with the same drawable; bind shows the first N of them for a spoon
   * count of N.
   */
  val spoonIcons = MutableList(3) { ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER; setImageResource(R.drawable.map_spoon) } }
  val recommendIcon = ImageView(context)
  val spoonRow = FlexColumnLayout(context)
  val highlightRow = FlexColumnLayout(context)
  val tagText = TextView(context)
  val quoteText = TextView(context)
  val ratingText = TextView(context)
  val wishAnimation = LottieAnimationView(context)
  val wishLabel = TextView(context)
  val moreIcon = ImageView(context)
  private val reviewingLabel = TextView(context)

  /**
   * Last item passed to bind(item); the login listener checks it so it only animates the row still
   * showing that POI.
   */
  var item: MapV3PoiListItem? = null
  /**
   * Wish controller for the current POI. A tap on the wish animation starts it, and it is replaced
   * or released as items are rebound.
   */
  var pendingOperation: OneKeyLoginController? = null
  /**
   * poiId the current pendingOperation was created for; a rebind with the same id keeps the
   * controller.
   */
  private var pendingKey: String? = null
  /**
   * Latest wished state, from binding or from the controller's callback; cleared together with the
   * controller.
   */
  var pendingLiked: Boolean? = null
  var onMoreTapped: (() -> Unit)? = null
  var onSupplementTapped: (() -> Unit)? = null
  var onItemTapped: (() -> Unit)? = null

  /**
   * Sets the quote text, shortened if needed to two lines at the current width, with an optional
   * trailing edit icon. Returns whether the final text fits on one line, for updateQuoteRow. With
   * no usable width it returns true and leaves the text unchanged.
   */
  fun ensureQuoteFits(quote: String, showsEdit: Boolean): Boolean {
    // Measurement uses the content width, because the text is drawn inside the padding.
    val availableWidth = quoteText.width - quoteText.paddingLeft - quoteText.paddingRight
    if (availableWidth <= 0) return true

    val openQuote = "“"
    val attributionEllipsis = "..."
    val closeQuote = "”"
    var fitted = "$openQuote$quote$closeQuote"
    // Measure with a copy of the view's paint.
    val textPaint = TextPaint(quoteText.paint)
    // First try the whole quote; if it already fits in two lines it is used as is.
    val fittedLayout = buildQuoteLayout(fitted, textPaint, availableWidth)
    val operation = if (fittedLayout.lineCount > 2) {
      // Binary search for the longest prefix that still fits in two lines.
      var candidate = "$openQuote$attributionEllipsis$closeQuote"
      // Search over prefix lengths 0..quote.length. For a 10-char quote, mid=5 is tried first; if
      // it fits, lower becomes 6, otherwise upper becomes 4, until lower passes upper.
      var lower = 0
      var upper = quote.length
      while (lower <= upper) {
        val mid = (lower + upper) / 2
        // trim() drops spaces at the cut, so the ellipsis sits right after the last word, as in
        // “abc...” rather than “abc ...”.
        val prefix = quote.substring(0, mid).trim()
        val measured = "$openQuote$prefix$attributionEllipsis$closeQuote"
        val measuredLayout = buildQuoteLayout(measured, textPaint, availableWidth)
        // A fitting prefix becomes the new best candidate and the search moves to longer prefixes.
        // If even mid=0 fails, the bare “...” candidate remains.
        if (measuredLayout.lineCount <= 2) {
          candidate = measured
          lower = mid + 1
        } else {
          upper = mid - 1
        }
      }
      candidate
    } else {
      fitted
    }
    val finalCheck = buildQuoteLayout(operation, TextPaint(quoteText.paint), availableWidth)
    fitted = operation
    // One line means the row can align the quote to the end; see updateQuoteRow.
    val single = finalCheck.lineCount <= 1

    // Emoticon markup is turned into spans only after fitting, on the chosen string.
    val renderedText = EmoticonParser.processTextWithEmoticons(quoteText.context, fitted, 26, 0)
    // The fixed 34dp line height applies to the whole quote, including the edit icon appended
    // below.
    val rendered = SpannableStringBuilder(renderedText).apply {
      setSpan(LineHeightSpan.Standard(SizeUtils.dpToPx(34)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    if (showsEdit) {
      // Trailing edit icon after the note text.
      ContextCompat.getDrawable(quoteText.context, R.drawable.me_note_edit)?.let { drawable ->
        val size = SizeUtils.dpToPx(26)
        val icon = drawable.mutate().apply {
          // Alpha 178 of 255 draws the icon at about 70% opacity; mutate() keeps this from
          // changing other users of the same drawable.
          alpha = 178
          setBounds(0, 0, size, size)
        }
        // The space separates the icon from the last character of the quote.
        rendered.append(" ")
        val iconStart = rendered.length
        // The object replacement character is a one-char placeholder; the ImageSpan set over it
        // draws the icon in its place.
        rendered.append("\uFFFC")
        rendered.setSpan(
          ImageSpan(icon, ImageSpan.ALIGN_BOTTOM),
          iconStart,
          rendered.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
      }
    }
    quoteText.setText(rendered, TextView.BufferType.SPANNABLE)
    return single
  }

  /**
   * Builds a layout with the same alignment, line spacing and font padding as quoteText, so that
   * its lineCount matches what the view would show. The width is kept at least 1.
   */
  private fun buildQuoteLayout(text: CharSequence, paint: TextPaint, width: Int): StaticLayout {
    return StaticLayout.Builder
      .obtain(text, 0, text.length, paint, width.coerceAtLeast(1))
      .setAlignment(Layout.Alignment.ALIGN_NORMAL)
      .setLineSpacing(quoteText.lineSpacingExtra, quoteText.lineSpacingMultiplier)
      .setIncludePad(quoteText.includeFontPadding)
      .build()
  }


  init {
    // The cover fills its 144dp square, cropping the image, and is clipped to rounded corners by
    // the outline provider.
    coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
    coverImage.background = GradientDrawable().apply {
      cornerRadius = SizeUtils.dpToPx(26).toFloat()
      setColor(Color.parseColor("#F5F5F5"))
    }
    coverImage.clipToOutline = true
    coverImage.outlineProvider = LargeRoundRectOutline()

    titleText.applyTextStyle(30)
    TextStyleUtil.setTypefaceStyle(titleText, 500)

    // Title is one line with no ellipsis; the gradient laid over its end fades out text that
    // overflows.
    titleText.setTextColor(titleText.context.toContextColors().primaryTextColor())
    titleText.maxLines = 1
    titleText.includeFontPadding = false
    titleText.gravity = Gravity.CENTER_VERTICAL

    // Fade-out over the end of the title.
    titleGradient.background = GradientDrawable(
      GradientDrawable.Orientation.LEFT_RIGHT,
      intArrayOf(Color.argb(127, 255, 255, 255), Color.argb(255, 255, 255, 255)),
    )

    subtitleText.applyTextStyle(24)
    TextStyleUtil.setTypefaceStyle(subtitleText, 400)

    subtitleText.setTextColor(subtitleText.context.toContextColors().tertiaryTextColor())
    subtitleText.maxLines = 1
    subtitleText.includeFontPadding = false
    subtitleText.gravity = Gravity.CENTER_VERTICAL

    detailText.applyTextStyle(24)
    TextStyleUtil.setTypefaceStyle(detailText, 400)

    detailText.setTextColor(detailText.context.toContextColors().tertiaryTextColor())
    detailText.maxLines = 1
    detailText.includeFontPadding = false
    detailText.gravity = Gravity.CENTER_VERTICAL
    detailText.visibility = GONE

    addressText.applyTextStyle(24)
    TextStyleUtil.setTypefaceStyle(addressText, 400)

    addressText.setTextColor(addressText.context.toContextColors().tertiaryTextColor())
    addressText.maxLines = 1
    addressText.ellipsize = TextUtils.TruncateAt.END
    addressText.includeFontPadding = false
    addressText.gravity = Gravity.CENTER_VERTICAL
    addressText.visibility = GONE

    detailSeparator.alpha = 0.5f
    // The separator drawable is looked up by name at runtime. If it is not found, the id is 0 and
    // the image is left unset.
    detailSeparator.context.resources.getIdentifier("poi_seperate", "drawable", detailSeparator.context.packageName)
      .takeIf { it != 0 }
      ?.let(detailSeparator::setImageResource)
    detailSeparator.visibility = GONE

    addressSeparator.alpha = 0.5f
    addressSeparator.context.resources.getIdentifier("poi_seperate", "drawable", addressSeparator.context.packageName)
      .takeIf { it != 0 }
      ?.let(addressSeparator::setImageResource)
    addressSeparator.visibility = GONE

    TextStyleUtil.setTextSizeDp(ratingText, 24)
    TextStyleUtil.setTypefaceStyle(ratingText, 400)

    ratingText.setTextColor(ratingText.context.toContextColors().secondaryTextColor())

    // The friend avatar is a 30dp rounded thumbnail with a light border, shown only when bind has
    // an avatar URL.
    photoView.scaleType = ImageView.ScaleType.CENTER_CROP
    photoView.background = GradientDrawable().apply {
      cornerRadius = SizeUtils.dpToPx(15).toFloat()
      setColor(Color.parseColor("#F5F5F5"))
      setStroke(SizeUtils.dpToPx(1), Color.parseColor("#E0E0E0"))
    }
    photoView.clipToOutline = true
    photoView.outlineProvider = CompactRoundRectOutline()

    recommendIcon.scaleType = ImageView.ScaleType.FIT_CENTER
    // Looked up by name like the separators; a missing drawable leaves the icon empty.
    recommendIcon.context.resources.getIdentifier("icon_butuijian", "drawable", recommendIcon.context.packageName)
      .takeIf { it != 0 }
      ?.let(recommendIcon::setImageResource)

    TextStyleUtil.setTextSizeDp(tagText, 22)
    TextStyleUtil.setTypefaceStyle(tagText, 400)

    tagText.setTextColor(tagText.context.toContextColors().tertiaryTextColor())
    tagText.includeFontPadding = false
    tagText.gravity = Gravity.CENTER
    tagText.setPadding(SizeUtils.dpToPx(12), SizeUtils.dpToPx(4), SizeUtils.dpToPx(12), SizeUtils.dpToPx(4))
    tagText.background = GradientDrawable().apply {
      cornerRadius = SizeUtils.dpToPx(10).toFloat()
      setColor(Color.argb(10, 0, 0, 0))
    }

    TextStyleUtil.setTextSizeDp(quoteText, 26)
    TextStyleUtil.setTypefaceStyle(quoteText, 400)

    quoteText.setTextColor(quoteText.context.getColor(R.color.map_v3_quote_text))
    // Two lines with an end ellipsis limit the view, while ensureQuoteFits builds its own ellipsis
    // within the same limit.
    quoteText.maxLines = 2
    quoteText.ellipsize = TextUtils.TruncateAt.END
    quoteText.includeFontPadding = false
    quoteText.visibility = GONE
    // setOnClickListener makes the view clickable, but bind then sets isClickable from
    // showsQuoteEditIcon, so taps only fire for items showing the edit icon.
    quoteText.setOnClickListener { onSupplementTapped?.invoke() }

    wishAnimation.scaleType = ImageView.ScaleType.FIT_CENTER
    wishAnimation.isClickable = true
    // The context must be an Activity, or this cast throws when the wish button is tapped. Nothing
    // happens while pendingOperation is null.
    wishAnimation.setOnClickListener { pendingOperation?.startLogin(context as Activity) }

    TextStyleUtil.setTextSizeDp(wishLabel, 20)
    TextStyleUtil.setTypefaceStyle(wishLabel, 400)

    wishLabel.setTextColor(wishLabel.context.toContextColors().primaryTextColor())
    wishLabel.setPadding(SizeUtils.dpToPx(9), SizeUtils.dpToPx(4), SizeUtils.dpToPx(9), SizeUtils.dpToPx(4))
    wishLabel.background = GradientDrawable().apply {
      cornerRadius = SizeUtils.dpToPx(8).toFloat()
      setColor(Color.argb(15, 0, 0, 0))
    }
    wishLabel.visibility = GONE

    moreIcon.setImageResource(R.drawable.feedmore)
    moreIcon.alpha = 0.5f
    moreIcon.scaleType = ImageView.ScaleType.FIT_CENTER
    moreIcon.visibility = GONE
    moreIcon.setOnClickListener { onMoreTapped?.invoke() }

    TextStyleUtil.setTextSizeDp(reviewingLabel, 22)
    TextStyleUtil.setTypefaceStyle(reviewingLabel, 400)
    reviewingLabel.text = "审核中"
    reviewingLabel.setTextColor(Color.WHITE)
    reviewingLabel.gravity = Gravity.CENTER
    // Semi-transparent black band, 60dp tall, across the bottom of the cover; bind shows it only
    // when noteStatus is 1.
    reviewingLabel.setBackgroundColor(Color.parseColor("#B3000000"))
    reviewingLabel.visibility = GONE

    coverContainer.addView(coverImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    coverContainer.addView(
      reviewingLabel,
      LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dpToPx(60)).apply { gravity = Gravity.BOTTOM },
    )
    // These rows start hidden; bind shows each one only when it has content.
    spacerRow.visibility = GONE
    highlightRow.visibility = GONE
    spoonRow.visibility = GONE
    photoView.visibility = GONE
    tagText.visibility = GONE

    // A tap anywhere on the row that no clickable child handles goes to onItemTapped.
    rootRow.setOnClickListener {
      onItemTapped?.invoke()
    }
    addView(rootRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

    // Spoon icons are 15dp with 2dp gaps after the first. The recommend icon follows them and is
    // shown instead of them when the count is 0.
    spoonRow.toFlexBuilder().withRowDirection().withAlignItemsCenter().build {
      spoonIcons.forEachIndexed { index, icon -> add(icon, SizeUtils.dpToPx(15), SizeUtils.dpToPx(15), left = if (index == 0) 0 else SizeUtils.dpToPx(2)) }
      add(recommendIcon, SizeUtils.dpToPx(15), SizeUtils.dpToPx(15))
    }

    // tagText's start margin is set in bind, once the spoon row and avatar visibilities are known.
    highlightRow.toFlexBuilder().withRowDirection().withAlignItemsCenter().build {
      add(spoonRow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
      add(photoView, SizeUtils.dpToPx(30), SizeUtils.dpToPx(30))
      add(tagText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    titleContainer.addView(
      titleText,
      LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.BOTTOM),
    )
    // The 50dp gradient is anchored at the end of the title and spans its full height, so it
    // covers only the last part of long titles.
    titleContainer.addView(
      titleGradient,
      LayoutParams(SizeUtils.dpToPx(50), LayoutParams.MATCH_PARENT, Gravity.END or Gravity.BOTTOM),
    )

    tagRow.toFlexBuilder().withRowDirection().withJustifySpaceBetween().withAlignItemsCenter().build {
      // Basis 0 with grow and shrink 1 gives the title whatever width the wish views leave, so a
      // long title never pushes them out.
      add(titleContainer, 0, LayoutParams.WRAP_CONTENT, grow = 1f, shrink = 1f, basis = 0)
      add(wishAnimation, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, grow = 0f, shrink = 0f, left = SizeUtils.dpToPx(8))
      add(wishLabel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, grow = 0f, shrink = 0f, left = SizeUtils.dpToPx(8))
    }

    albumRow.toFlexBuilder().withRowDirection().withAlignItemsCenter().build {
      add(subtitleText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
      add(detailSeparator, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
      add(detailText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
      add(addressSeparator, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
      // Only the address can shrink within its row; with its end ellipsis it is the part cut short
      // when space runs out.
      add(addressText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, grow = 0f, shrink = 1f, basis = LayoutParams.WRAP_CONTENT)
    }

    spacerRow.toFlexBuilder().withRowDirection().withJustifySpaceBetween().withAlignItemsCenter().build {
      add(albumRow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, grow = 0f, shrink = 1f, basis = LayoutParams.WRAP_CONTENT)
      add(ratingText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    // The quote starts at the top of its column; updateQuoteRow may later switch it to end
    // alignment.
    quoteRow.toFlexBuilder().withColumnDirection().apply { host.justifyContent = JustifyContent.FLEX_START }.build {
      add(quoteText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    photoRow.toFlexBuilder().withColumnDirection().withWrap().withFlexShrink(1f).withFlexBasis(SizeUtils.dpToPx(200)).build {
      add(tagRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
      add(spacerRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
      add(highlightRow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
      add(quoteRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    rootRow.toFlexBuilder().withRowDirection().withHorizontalPadding(SizeUtils.dpToPx(30)).withVerticalPadding(SizeUtils.dpToPx(18)).build {
      add(coverContainer, SizeUtils.dpToPx(144), SizeUtils.dpToPx(144), grow = 0f, shrink = 0f)
      // Width 0 with grow 1 lets the text column take all space between the fixed 144dp cover and
      // the 46dp more icon.
      add(photoRow, 0, LayoutParams.WRAP_CONTENT, grow = 1f, shrink = 1f, left = SizeUtils.dpToPx(18))
      add(moreIcon, SizeUtils.dpToPx(46), SizeUtils.dpToPx(54), grow = 0f, shrink = 0f, left = SizeUtils.dpToPx(8))
    }
  }

  /**
   * Binds a map pin: its POI, spoon count and notes. Without a distance from the server, the
   * distance is measured from [center].
   */
  fun bind(state: MapPinState, center: LatLng?) {
    val poi = state.poi
    // A server distance string wins. Otherwise it is measured from center, and with neither the
    // distance stays null and is hidden.
    val distance = MapV3PoiListItem.trimOrNull(poi.distanceText) ?: center?.let {
      val meters = FloatArray(1)
      android.location.Location.distanceBetween(it.latitude, it.longitude, poi.latitude, poi.longitude, meters)
      // Under 1 km it shows whole meters, so 850.7 becomes "850m". Above that it shows kilometres
      // with one decimal, so 1234 m becomes "1.2km".
      if (meters[0] < 1000f) "${meters[0].toInt()}m" else String.format("%.1fkm", meters[0] / 1000f)
    }
    // The item always asks for the status accessory. Spoon count prefers the user's own, then the
    // target's, then the POI's. The quote prefers the user's note, then the target's note, then
    // the recommendation.
    bind(
      MapV3PoiListItem(
        poiId = poi.id,
        poiName = MapV3PoiListItem.trimOrNull(poi.fullName) ?: poi.name,
        poiImage = MapV3PoiListItem.trimOrNull(poi.imageUrl),
        openingStatusText = MapV3PoiListItem.trimOrNull(poi.openingStatus),
        priceText = PerCapitaFormatter.formatPerCapita(poi.avgPrice),
        locationFallbackText = MapV3PoiListItem.trimOrNull(poi.district) ?: MapV3PoiListItem.trimOrNull(poi.region),
        distanceText = distance,
        spoonCount = MapV3PoiListItem.clampSpoonCount(
          state.selfInteractionSpoonCount ?: state.targetInteractionSpoonCount ?: state.poiSpoonCount
        ),
        spoonAvatarURL = MapV3PoiListItem.trimOrNull(state.spoonAvatarUrl),
        showSpoonAvatar = !state.spoonAvatarUrl.isNullOrBlank(),
        categoryText = MapV3PoiListItem.trimOrNull(poi.category),
        quoteText = MapV3PoiListItem.trimOrNull(state.selfNoteContent)
          ?: MapV3PoiListItem.trimOrNull(state.targetNoteContent)
          ?: MapV3PoiListItem.trimOrNull(state.recommendation),
        wished = state.selfWished,
        visited = state.hasVisited,
        visitedCount = state.noteCount,
        showsStatusAccessory = true
      )
    )
  }

  /**
   * Applies an item to every child. The order matters: quote fitting needs the width, the spoon
   * and avatar state decide tagText's margin, and the controller is set up after updateWish shows
   * the initial state.
   */
  fun bind(item: MapV3PoiListItem) {
    this.item = item
    titleText.text = item.poiName
    val subtitle = item.openingStatusText.orEmpty()
    subtitleText.text = subtitle
    subtitleText.visibility = if (subtitle.isNotEmpty()) VISIBLE else GONE
    val detail = item.priceText.orEmpty()
    detailText.text = detail
    detailText.visibility = if (detail.isNotEmpty()) VISIBLE else GONE
    // The price separator appears only between two texts, for example "Open · ¥50". With only one
    // of them, it stays hidden.
    detailSeparator.visibility = if (subtitle.isNotEmpty() && detail.isNotEmpty()) VISIBLE else GONE

    val address = item.locationFallbackText.orEmpty()
    addressText.text = address
    addressText.visibility = if (address.isNotEmpty()) VISIBLE else GONE
    // The address separator needs something before it.
    addressSeparator.visibility = if (subtitle.isNotEmpty() || detail.isNotEmpty()) {
      if (address.isNotEmpty()) VISIBLE else GONE
    } else {
      GONE
    }

    val distance = item.distanceText
    ratingText.text = item.distanceText
    ratingText.visibility = if (distance.isNullOrBlank()) GONE else VISIBLE
    val hasSecondary = subtitle.isNotEmpty() || detail.isNotEmpty()
    // The metadata row hides only when it has no subtitle, price, address or distance.
    spacerRow.visibility = if (hasSecondary || address.isNotEmpty() || !distance.isNullOrBlank()) VISIBLE else GONE

    val quote = item.quoteText
    if (quote.isNullOrBlank()) {
      quoteText.text = null
      quoteText.visibility = GONE
      quoteRow.visibility = GONE
      quoteText.isClickable = false
      quoteText.isFocusable = false
    } else {
      val showsEdit = item.showsQuoteEditIcon
      // Each line is trimmed, blank lines are dropped and the rest are joined with spaces, so
      // "Great\n\n  food " becomes "Great food".
      val normalizedQuote = quote.lineSequence().map { it.trim() }.filter { it.isNotEmpty() }.joinToString(" ")
      // ensureQuoteFits needs a measured width; on a recycled row that is already laid out it can
      // run at once.
      if (quoteText.width > 0) {
        updateQuoteRow(ensureQuoteFits(normalizedQuote, showsEdit))
      } else {
        // Not laid out yet: show the plain quote now and fit it once the width is known.
        quoteText.setText(
          EmoticonParser.processTextWithEmoticons(quoteText.context, "“$normalizedQuote”", 26, 0),
          TextView.BufferType.SPANNABLE,
        )
        // The posted fit uses this bind's quote and edit flag, and runs after the next layout
        // pass.
        quoteText.post { updateQuoteRow(ensureQuoteFits(normalizedQuote, showsEdit)) }
      }
      quoteText.visibility = VISIBLE
      quoteRow.visibility = VISIBLE
      // Only rows showing the edit icon react to taps on the quote, which go to
      // onSupplementTapped.
      val askAction = item.showsQuoteEditIcon
      quoteText.isClickable = askAction
      quoteText.isFocusable = askAction
    }

    // A null spoon count hides the spoon row entirely; any value becomes 0..3 visible spoons or
    // the recommend icon.
    val score = item.spoonCount
    if (score == null) {
      spoonIcons.forEach { it.visibility = GONE }
      recommendIcon.visibility = GONE
      spoonRow.visibility = GONE
    } else {
      // For example, a count of 2 shows icons 0 and 1 and hides icon 2. A count of 0, or anything
      // below it, shows only the recommend icon.
      val filled = score.coerceIn(0, 3)
      val recommend = filled == 0
      spoonIcons.forEachIndexed { index, icon -> icon.visibility = if (recommend || index >= filled) GONE else VISIBLE }
      recommendIcon.visibility = if (recommend) VISIBLE else GONE
      // Either filled > 0 or recommend holds for every value here, so the row is visible whenever
      // the count is non-null.
      spoonRow.visibility = if (filled > 0 || recommend) VISIBLE else GONE
    }

    // The avatar needs both the flag and a non-blank URL.
    val showsFriend = item.showSpoonAvatar && !item.spoonAvatarURL.isNullOrBlank()
    photoView.visibility = if (showsFriend) VISIBLE else GONE
    if (showsFriend) {
      val creator: RequestCreator = Picasso.m(context).k(item.spoonAvatarURL)
      creator.e = R.drawable.img_placeholder
      creator.l(photoView)
    } else {
      photoView.setImageDrawable(null)
    }

    val category = item.categoryText
    tagText.text = item.categoryText
    tagText.visibility = if (category.isNullOrBlank()) GONE else VISIBLE
    // The category tag gets an 8dp gap only when a spoon row or avatar sits before it in
    // highlightRow.
    val reviewer = if (score != null || showsFriend) SizeUtils.dpToPx(8) else 0
    (tagText.layoutParams as? FlexboxLayout.LayoutParams)?.let { params ->
      params.marginStart = reviewer
      tagText.layoutParams = params
    }

    // The row hides when none of spoons, avatar or category is present.
    highlightRow.visibility = if (score != null || !category.isNullOrBlank() || showsFriend) VISIBLE else GONE

    // The initial state is drawn without animation; later changes from the controller's listener
    // animate.
    updateWish(item.wished, item.visited, item.visitedCountText, item.showsStatusAccessory, animated = false)
    moreIcon.visibility = if (item.showsMoreButton) VISIBLE else GONE
    reviewingLabel.visibility = if (item.noteStatus == 1) VISIBLE else GONE

    // No controller is kept for a blank id or a visited POI; the visited label replaces the wish
    // button there.
    val cardId = item.poiId
    if (cardId.isBlank()) releaseOperation() else if (item.visited) releaseOperation() else {
      // Rebinding the same POI keeps its controller and listener and only refreshes pendingLiked.
      if (pendingKey == cardId && pendingOperation != null) pendingLiked = item.wished else {
        releaseOperation()
        pendingKey = cardId
        pendingLiked = item.wished
        // A new controller starts from the item's wished state and is keyed by this poiId.
        pendingOperation = OneKeyLoginController.create(cardId, OneKeyLoginController.LoginState(item.wished, 0))
        // The callback is ignored if the row has since been bound to another POI or released. It
        // uses the currently displayed item's visited and accessory data for the animated update.
        pendingOperation?.setListener { snapshot: OneKeyLoginController.LoginState ->
          val key = pendingKey ?: return@setListener
          if (key != cardId) return@setListener
          pendingLiked = snapshot.active
          val displayed = this.item?.takeIf { it.poiId == cardId } ?: return@setListener
          updateWish(snapshot.active, displayed.visited, displayed.visitedCountText, displayed.showsStatusAccessory, animated = true)
        }
      }
    }

    // With no cover URL, any pending Picasso load for the cover is cancelled first, so an earlier
    // row's image cannot land in this recycled view after it is cleared.
    if (!item.poiImage.isNullOrBlank()) Picasso.m(context).k(item.poiImage).l(coverImage) else {
      Picasso.m(context).cancelRequest(coverImage)
      coverImage.setImageDrawable(null)
    }
    // Visibility and margin changes above can change the row's height.
    requestLayout()
  }

  /**
   * Cancels the controller and clears all state tied to it, so late callbacks find pendingKey null
   * and return.
   */
  private fun releaseOperation() {
    pendingOperation?.cancel()
    pendingOperation = null
    pendingKey = null
    pendingLiked = null
  }

  /**
   * Chooses end alignment for a one-line quote and top alignment otherwise, then relayouts. It
   * does nothing while the quote row is hidden.
   */
  fun updateQuoteRow(singleLine: Boolean) {
    if (quoteRow.visibility != VISIBLE) return
    if (singleLine) quoteRow.toFlexBuilder().withJustifyEnd() else quoteRow.toFlexBuilder().apply { host.justifyContent = JustifyContent.FLEX_START }
    quoteRow.requestLayout()
  }

  /**
   * Shows either the visited label or the wish animation. A visited POI gets a label with
   * visitedText, or nothing when the accessory is off. An unvisited one gets the Lottie button, or
   * nothing when the accessory is off.
   */
  fun updateWish(liked: Boolean, visited: Boolean, visitedText: String, showsStatusAccessory: Boolean, animated: Boolean) {
    if (visited) {
      if (showsStatusAccessory) {
        wishLabel.text = visitedText
        wishLabel.visibility = VISIBLE
      } else {
        wishLabel.visibility = GONE
      }
      wishAnimation.visibility = GONE
      wishAnimation.isClickable = false
      return
    }
    wishLabel.visibility = GONE
    // Without the accessory nothing is shown, and the button is made unclickable so hidden taps
    // cannot start a login.
    if (!showsStatusAccessory) {
      wishAnimation.visibility = GONE
      wishAnimation.isClickable = false
      return
    }
    wishAnimation.visibility = VISIBLE
    wishAnimation.isClickable = true
    // Plays the wish animation for liked=true and the unwish one otherwise. Taps are blocked until
    // the animation ends.
    if (animated) {
      wishAnimation.setAnimation(if (liked) "newhomewish.json" else "newhomeunwish.json")
      wishAnimation.progress = 0.0f
      wishAnimation.isClickable = false
      wishAnimation.playAnimation()
      wishAnimation.addAnimatorListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = Unit

        // The listener restores clicks and removes itself on end, so each animated update adds
        // only one listener for its own run.
        override fun onAnimationEnd(animation: Animator) {
          wishAnimation.isClickable = true
          wishAnimation.removeAnimatorListener(this)
        }

        override fun onAnimationCancel(animation: Animator) = Unit
        override fun onAnimationRepeat(animation: Animator) = Unit
      })
    } else {
      // Rest on the first frame of the opposite animation.
      wishAnimation.setAnimation(if (!liked) "newhomewish.json" else "newhomeunwish.json")
      // For example, liked=true loads newhomeunwish.json at progress 0.
      wishAnimation.progress = 0.0f
    }
  }

  /**
   * Releasing on detach stops controller callbacks for a view that is off screen; the next bind
   * creates a new controller.
   */
  override fun onDetachedFromWindow() {
    releaseOperation()
    super.onDetachedFromWindow()
  }

  /**
   * With a known width, the card measures its content at exactly that width and unbounded height,
   * and takes the content's height. A width of 0 falls back to FrameLayout measuring.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val viewportWidth = MeasureSpec.getSize(widthMeasureSpec)
    if (viewportWidth > 0) {
      // Measure the content column at the given width with unbounded height.
      rootRow.measure(
        MeasureSpec.makeMeasureSpec(viewportWidth, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
      )
      // The card's height equals the content column's, so the row grows or shrinks with the shown
      // rows and the two-line quote.
      setMeasuredDimension(viewportWidth, rootRow.measuredHeight)
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
  }

  companion object {
    const val DEFAULT_STATE = 0
  }
}
