/*
 * Builds an album card entirely in code and fills it from an AlbumCardDTO. The left side is a
 * fixed-size cover area and the right side is a weighted text column. The init block creates every
 * child, nests them and assigns their layout params once. bind then changes only content,
 * visibility and a few params, so one view can be reused for many albums. Clicks reach the
 * Delegate with whichever album is bound at that moment. Like state lives in the DTO's
 * _localLikeState holder: setupLikeState creates the holder when it is missing and gives it a
 * consumer that posts each value to updateLikeState.
 */
package com.fenrevik.aiyum.page.albumlist

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.feature.ShapeDrawables.createShape
import com.fenrevik.aiyum.feature.emoticon.EmoticonParser
import com.fenrevik.aiyum.foundation.size.SizeUtils.dp
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import com.fenrevik.aiyum.operation.LikeTask
import java.util.Locale

/**
 * 书单卡片视图组件</br>
 */
class AlbumCardView(context: Context) : LinearLayout(context) {

  /**
   * The listeners set up in init call onItemClick and onLikeStateChanged, passing this card and
   * the album bound at the time of the click.
   */
  interface Delegate {
    fun onItemClick(cardView: AlbumCardView, album: AlbumCardDTO)

    fun onFollowClick(cardView: AlbumCardView, album: AlbumCardDTO)

    /**
     * newState is the holder's current value as read at click time. This view does not alter it
     * before calling, so any change to the state is up to the receiver.
     */
    fun onLikeStateChanged(
      cardView: AlbumCardView,
      album: AlbumCardDTO,
      newState: LikeTask.LikeState,
    )
  }

  /**
   * While this is null, both click listeners do nothing.
   */
  var delegate: Delegate? = null

  /**
   * Set by bind. It stays null until the first bind, and every listener checks it, so taps before
   * binding are ignored.
   */
  var album: AlbumCardDTO? = null

  // 主容器（横向LinearLayout）
  private lateinit var mainContainer: LinearLayout

  // 左侧图片容器（FrameLayout，固定220dp x 220dp）
  private lateinit var leftImageContainer: FrameLayout

  // 书单图片背景
  private lateinit var albumImageViewBackground: View

  // 书单图片容器（FrameLayout）
  private lateinit var albumImageViewContainer: FrameLayout

  // 书单图片（ImageView）
  private lateinit var albumImageView: ImageView

  // 菜品数量标签容器（FrameLayout）
  private lateinit var poiCountContainerView: FrameLayout

  // 菜品数量标签文本
  private lateinit var poiCountLabel: TextView

  // 左上角标签图片（ImageView）
  private lateinit var topLeftTagImageView: ImageView

  // 标签容器（FrameLayout，左上角）
  private lateinit var tagContainerView: FrameLayout

  // 标签文本
  private lateinit var tagLabel: TextView

  // 右侧内容容器（LinearLayout，纵向排列）
  private lateinit var rightContentContainer: LinearLayout

  // 书单名称（TextView）
  private lateinit var titleLabel: TextView

  // 书单简介（TextView）
  private lateinit var descriptionLabel: TextView

  // 虚线（View）- 在作者信息上方
  private lateinit var dashedLineView: View

  // 底部容器（LinearLayout，in LinearLayout 纵向）
  private lateinit var bottomInfoContainer: LinearLayout

  // 底部头像、关注状态标签容器（LinearLayout，in bottomInfoContainer 横向）
  private lateinit var bottomElementsContainer: LinearLayout

  // 作者信息容器（LinearLayout，in bottomElementsContainer 横向）
  private lateinit var editorPickContainer: LinearLayout

  // 编辑精选星星图标（ImageView）
  private lateinit var starImageView: ImageView

  // 编辑精选文本（TextView）
  private lateinit var editorPickLabel: TextView

  // 资深吃货图标（ImageView）
  private lateinit var epicureImageView: ImageView

  // 已关注标签（TextView）
  private lateinit var followLabel: TextView

  //点赞容器
  private lateinit var likeButton: LinearLayout

  //点赞图标
  private lateinit var likeImageView: ImageView

  //点赞数量
  private lateinit var likeCountLabel: TextView

  //人去过
  private lateinit var categoryBeenLabel: TextView

  /**
   * Runs in three passes: create and style each child, nest them, then assign layout params. The
   * params assigned after addView replace the defaults that addView generated, so the final sizes
   * come only from the last pass.
   */
  init {
    orientation = HORIZONTAL
    setBackgroundColor(Color.TRANSPARENT)
    setPadding(dp(30), dp(16), dp(30), dp(16))

    // 创建主容器（横向LinearLayout）
    mainContainer = LinearLayout(context).apply {
      orientation = HORIZONTAL
      setBackgroundColor(Color.TRANSPARENT)
    }

    // 创建左侧图片容器（FrameLayout）
    leftImageContainer = FrameLayout(context).apply {
      setBackgroundColor(Color.TRANSPARENT)
    }

    // 创建书单图片背景
    albumImageViewBackground = View(context).apply {
      background = createShape(0).apply {
        cornerRadius = dp(16).toFloat()
        // 背景色为 black、opacity为5%的黑色
        setColor(0x0D000000.toInt())
      }
    }

    // 创建书单图片
    albumImageViewContainer = FrameLayout(context).apply {
      background = createShape(0).apply {
        // 半径为 24pt 的圆角矩形
        cornerRadius = dp(24).toFloat()
        setColor(context.getColor(R.color.label_background))
        // 厚度为 1、颜色为 #D7DAE4、opacity 为 50% 的描边
        setStroke(dp(1), 0x80D7DAE4.toInt())
      }
      // Clipping to the outline of the rounded background makes the cover image follow the
      // container's rounded corners instead of drawing square corners over them.
      clipToOutline = true
    }

    albumImageView = ImageView(context).apply {
      scaleType = ImageView.ScaleType.CENTER_CROP
      // 创建圆角图片
      background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = dp(22).toFloat()
        setColor(context.getColor(R.color.label_background))
      }
      // The image also clips to its own rounded background. Its slightly smaller radius fits
      // inside the container's rounded stroke.
      clipToOutline = true
    }

    // 创建菜品数量标签容器（FrameLayout）
    poiCountContainerView = FrameLayout(context).apply {
      background = createShape(0).apply {
        // 仅右上角半径为 16pt、左下角半径为 24pt 的圆角矩形
        cornerRadii = floatArrayOf(0.0f, 0.0f, dp(16).toFloat(), dp(16).toFloat(), 0.0f, 0.0f, dp(24).toFloat(), dp(24).toFloat())
        // 背景色为 black、opacity为30%的黑色
        setColor(0x4D000000)
      }
    }

    // 创建菜品数量标签文本
    poiCountLabel = TextView(context).apply {
      setTextSizeDp(22)
      // 500 Medium 300 Light
      setTypefaceStyle(300)
      setTextColor(Color.WHITE)
      gravity = Gravity.CENTER
      maxLines = 1
    }

    // 创建标签imageView
    topLeftTagImageView = ImageView(context).apply {
      // Starts hidden. bind shows it only for albums with a tagUrl and no tagText.
      visibility = GONE
      scaleType = ImageView.ScaleType.FIT_CENTER
    }

    // 创建标签容器（FrameLayout，左上角）
    tagContainerView = FrameLayout(context).apply {
      background = createShape(0).apply {
        // 半径为 18pt 的圆角矩形
        cornerRadius = dp(18).toFloat()
        // 背景色为 secondary_text
        setColor(context.getColor(R.color.secondary_text))
      }
      // Hidden until bind finds a non-empty tagText.
      visibility = GONE
    }

    // 创建标签文本
    tagLabel = TextView(context).apply {
      setTextSizeDp(22)
      // 500 Medium 400 Regular
      setTypefaceStyle(400)
      setTextColor(Color.WHITE)
      gravity = Gravity.CENTER
      maxLines = 1
      // Together with the end ellipsize below, a tag wider than dp(120) is cut with an ellipsis
      // instead of stretching the badge.
      maxWidth = dp(120)
      ellipsize = android.text.TextUtils.TruncateAt.END
    }

    // 创建右侧内容容器（LinearLayout，纵向排列）
    rightContentContainer = LinearLayout(context).apply {
      orientation = VERTICAL
      setBackgroundColor(Color.TRANSPARENT)
    }

    // 创建书单名称标签
    titleLabel = TextView(context).apply {
      setTextSizeDp(32)
      // 500 Medium
      setTypefaceStyle(500)
      setTextColor(context.getColor(R.color.primary_text))
      maxLines = 1
      gravity = Gravity.START
    }

    // 创建书单简介标签
    descriptionLabel = TextView(context).apply {
      setTextSizeDp(26)
      // 500 Medium 300 Light
      setTypefaceStyle(300)
      setTextColor(context.getColor(R.color.secondary_text))
      maxLines = 2
      ellipsize = android.text.TextUtils.TruncateAt.END
      gravity = Gravity.START
      // Adds dp(4) of extra space between lines and keeps a multiplier of 1.0, so the two-line
      // description stays compact.
      setLineSpacing(dp(4).toFloat(), 1.0f)
    }

    // 创建虚线（在作者信息容器上方）
    dashedLineView = View(context).apply {
      // Drawn as a solid black fill; its height comes from the params set below.
      setBackgroundColor(Color.BLACK)
    }

    // 创建底部容器（LinearLayout，in LinearLayout 纵向）
    bottomInfoContainer = LinearLayout(context).apply {
      orientation = VERTICAL
      // Bottom gravity pushes the divider and bottom row down to the bottom edge of the space this
      // container is given.
      gravity = Gravity.BOTTOM
      setBackgroundColor(Color.TRANSPARENT)
    }

    // 创建底部元素容器
    bottomElementsContainer = LinearLayout(context).apply {
      orientation = HORIZONTAL
      gravity = Gravity.BOTTOM
      setBackgroundColor(Color.TRANSPARENT)
    }

    // 创建作者信息容器（LinearLayout，横向）
    editorPickContainer = LinearLayout(context).apply {
      orientation = HORIZONTAL
      gravity = Gravity.CENTER_VERTICAL
      setBackgroundColor(Color.TRANSPARENT)
    }

    // 创建左侧星星图标（ImageView）
    starImageView = ImageView(context).apply {
      scaleType = ImageView.ScaleType.FIT_CENTER
      setImageResource(R.drawable.album_gray_star)
      background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = dp(16).toFloat()
      }
      clipToOutline = true
    }

    // 创建左侧文本（TextView）
    editorPickLabel = TextView(context).apply {
      setTextSizeDp(26)
      // 500 Medium 400 Regular
      setTypefaceStyle(400)
      setTextColor(context.getColor(R.color.secondary_text))
      // Default text only; bind always overwrites it with the author name, the typeName or this
      // same fallback.
      text = "编辑精选"
      gravity = Gravity.CENTER
    }

    // 创建资深吃货图标（ImageView）
    epicureImageView = ImageView(context).apply {
      scaleType = ImageView.ScaleType.FIT_CENTER
      setImageResource(R.drawable.epicure)
    }

    // 创建右侧文本（TextView）
    followLabel = TextView(context).apply {
      setTextSizeDp(20)
      // 500 Medium 400 Regular
      setTypefaceStyle(400)
      setTextColor(0xB3010626.toInt())
      text = "已关注"
      gravity = Gravity.CENTER
      background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = dp(8).toFloat()
        setColor(Color.TRANSPARENT)
        setStroke(dp(1), 0x1A010626.toInt())
      }
    }

    //底部点赞容器
    likeButton = LinearLayout(context).apply {
      orientation = HORIZONTAL
      gravity = Gravity.BOTTOM
      setBackgroundColor(Color.TRANSPARENT)
      // The top padding of dp(26) lowers the icon and count so they line up with the bottom row.
      setPadding(dp(16), dp(26), dp(0), dp(0))
    }

    //底部点赞信息
    likeImageView = ImageView(context).apply {
      scaleType = ImageView.ScaleType.FIT_CENTER
      setImageResource(R.drawable.albumlist_prise_no_select)
    }

    //点赞数量
    likeCountLabel = TextView(context).apply {
      setTextSizeDp(26)
      // 500 Medium 400 Regular
      setTypefaceStyle(400)
      setTextColor(context.getColor(R.color.secondary_text))
      gravity = Gravity.START
    }

    //人去过
    categoryBeenLabel = TextView(context).apply {
      setTextSizeDp(26)
      // 500 Medium 400 Regular
      setTypefaceStyle(400)
      setTextColor(context.getColor(R.color.secondary_text))
      gravity = Gravity.END
      // Hidden by default; bind shows it only when albumType is 3.
      isVisible = false
    }

    // 构建视图层次结构
    addView(mainContainer)
    mainContainer.addView(leftImageContainer)
    mainContainer.addView(rightContentContainer)
    // 左侧图片容器：背景、图片、菜品数量标签、标签
    leftImageContainer.addView(albumImageViewBackground)
    // FrameLayout draws children in the order they are added. The background therefore sits under
    // the cover, and the count badge and both tag views draw over it. The two tag views share one
    // position, and bind shows at most one of them.
    leftImageContainer.addView(albumImageViewContainer)
    leftImageContainer.addView(poiCountContainerView)
    leftImageContainer.addView(topLeftTagImageView)
    leftImageContainer.addView(tagContainerView)
    // 图片
    albumImageViewContainer.addView(albumImageView)
    // 菜品数量标签
    poiCountContainerView.addView(poiCountLabel)
    // 标签
    tagContainerView.addView(tagLabel)
    // 右侧内容：标题、描述、虚线、作者信息
    rightContentContainer.addView(titleLabel)
    rightContentContainer.addView(descriptionLabel)
    rightContentContainer.addView(bottomInfoContainer)
    //作者信息底部容器
    bottomInfoContainer.addView(dashedLineView)
    bottomInfoContainer.addView(bottomElementsContainer)
    // editorPickContainer gets weight 1 below, so it takes all free width and pushes the like
    // button and visit label to the end of the row.
    bottomElementsContainer.addView(editorPickContainer)
    bottomElementsContainer.addView(likeButton)
    bottomElementsContainer.addView(categoryBeenLabel)
    // 作者信息
    editorPickContainer.addView(starImageView)
    editorPickContainer.addView(editorPickLabel)
    editorPickContainer.addView(epicureImageView)
    editorPickContainer.addView(followLabel)
    // 点赞信息底部
    likeButton.addView(likeImageView)
    likeButton.addView(likeCountLabel)

    // 设置主容器布局（紧凑布局：宽度撑满parent，高度自适应）
    val mainContainerParams = LinearLayout.LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.WRAP_CONTENT
    ).apply {
      // 后续item之间有 16pt 的间距
      bottomMargin = dp(16)
    }
    // The margin sits inside this card, so consecutive cards are spaced apart without the list
    // adding dividers.
    mainContainer.layoutParams = mainContainerParams

    // 设置左侧图片容器布局（固定220dp x 220dp）
    val leftImageContainerParams = LinearLayout.LayoutParams(
      dp(220),
      dp(220)
    ).apply {
      // 本图片左侧与右侧文本间隔 20dp
      rightMargin = dp(20)
    }
    leftImageContainer.layoutParams = leftImageContainerParams

    // 设置书单图片背景布局
    val albumImageViewBackgroundParams = FrameLayout.LayoutParams(
      dp(170),
      dp(180)
    ).apply {
      // The cover is 220 wide minus its 8 right margin, so it spans 0 to 212. This 170 wide
      // background is aligned to the end and spans 50 to 220, so 8 of it shows past the cover's
      // right edge as a stacked layer.
      gravity = Gravity.END or Gravity.CENTER_VERTICAL
    }
    albumImageViewBackground.layoutParams = albumImageViewBackgroundParams

    // 设置书单图片容器布局
    val iconLayoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
      rightMargin = dp(8)
    }
    albumImageViewContainer.layoutParams = iconLayoutParams

    // 设置书单图片布局（大小为容器大小）
    val albumImageViewParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
      // The 1 margin on each side keeps the image inside the container's stroke, so the border
      // stays visible around the picture.
      leftMargin = dp(1)
      topMargin = dp(1)
      rightMargin = dp(1)
      bottomMargin = dp(1)
    }
    albumImageView.layoutParams = albumImageViewParams

    // 设置菜品数量标签容器布局
    val poiCountContainerLayoutParams = FrameLayout.LayoutParams(
      LayoutParams.WRAP_CONTENT,
      dp(42)
    ).apply {
      // Anchored bottom-left, which matches the 24 radius the badge shape gives its bottom-left
      // corner.
      gravity = Gravity.START or Gravity.BOTTOM
    }
    poiCountContainerView.layoutParams = poiCountContainerLayoutParams

    // 设置菜品数量标签布局
    val poiCountLabelParams = FrameLayout.LayoutParams(
      LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT
    ).apply {
      leftMargin = dp(16)
      rightMargin = dp(16)
      gravity = Gravity.CENTER
    }
    poiCountLabel.layoutParams = poiCountLabelParams

    // 设置标签imageView容器布局
    val topLeftTagImageViewParams = FrameLayout.LayoutParams(dp(92), dp(36)).apply {
      // These are only the starting size. For tagUrl albums, bind overwrites width and height from
      // the album's ratio.
      gravity = Gravity.START or Gravity.TOP
      topMargin = dp(16)
      leftMargin = dp(16)
    }
    topLeftTagImageView.layoutParams = topLeftTagImageViewParams

    // 设置标签容器布局
    val tagContainerParams = FrameLayout.LayoutParams(
      LayoutParams.WRAP_CONTENT,
      dp(36)
    ).apply {
      gravity = Gravity.START or Gravity.TOP
      topMargin = dp(16)
      leftMargin = dp(16)
    }
    tagContainerView.layoutParams = tagContainerParams

    // 设置标签文本布局
    val tagLabelParams = FrameLayout.LayoutParams(
      LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT
    ).apply {
      leftMargin = dp(16)
      rightMargin = dp(16)
      gravity = Gravity.CENTER
    }
    tagLabel.layoutParams = tagLabelParams

    // 设置右侧内容容器布局（weight=1 自适应宽度，高度固定220dp）
    val rightContentContainerParams = LinearLayout.LayoutParams(
      0,
      dp(220)
    ).apply {
      // Width 0 with weight 1 gives this column whatever remains of the row after the 220 cover
      // and its 20 margin. Its height is pinned to match the cover.
      weight = 1f
    }
    rightContentContainer.layoutParams = rightContentContainerParams

    // 设置书单名称标签布局（宽度撑满parent，特定的底部边距）
    val titleLabelParams = LinearLayout.LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.WRAP_CONTENT
    ).apply {
      bottomMargin = dp(10)
    }
    titleLabel.layoutParams = titleLabelParams

    // 设置书单简介标签布局（宽度撑满parent，高度自适应）
    val descriptionLabelParams = LinearLayout.LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.WRAP_CONTENT
    )
    descriptionLabel.layoutParams = descriptionLabelParams

    // 设置虚线布局（宽度撑满parent，特定的底部边距）
    val dashedLineViewParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1).apply {
      bottomMargin = dp(10)
      gravity = Gravity.BOTTOM
    }
    dashedLineView.layoutParams = dashedLineViewParams

    // 设置作者信息容器布局
    val bottomContainerLayoutParams = LinearLayout.LayoutParams(
      LayoutParams.MATCH_PARENT,
      0
    ).apply {
      // Height 0 with weight 1 makes this container fill the height left under the title and
      // description. The bottom row therefore lines up with the cover's bottom edge, whether the
      // description has one line or two.
      weight = 1f
      gravity = Gravity.BOTTOM
    }
    bottomInfoContainer.layoutParams = bottomContainerLayoutParams

    val bottomElementsContainerParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
      gravity = Gravity.BOTTOM
    }
    bottomElementsContainer.layoutParams = bottomElementsContainerParams

    // 设置作者信息布局
    val editorPickContainerLayoutParams = LinearLayout.LayoutParams(
      0,
      LayoutParams.WRAP_CONTENT
    ).apply {
      weight = 1f
      gravity = Gravity.BOTTOM
    }
    editorPickContainer.layoutParams = editorPickContainerLayoutParams

    // 设置左侧图标布局（固定大小，与右侧文本间距10pt）
    val starImageViewLayoutParams = LinearLayout.LayoutParams(dp(32), dp(32)).apply {
      rightMargin = dp(10)
    }
    starImageView.layoutParams = starImageViewLayoutParams

    // 设置左侧文本布局，高度38pt
    val editorPickLabelParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(38)).apply {
      rightMargin = dp(6)
    }
    editorPickLabel.layoutParams = editorPickLabelParams

    // 设置资深吃货图标布局（固定大小，与右侧文本间距6pt）
    val epicureImageViewLayoutParams = LinearLayout.LayoutParams(dp(32), dp(32)).apply {
      rightMargin = dp(6)
    }
    epicureImageView.layoutParams = epicureImageViewLayoutParams

    // 设置已关注标签布局
    val followLabelLayoutParams = LinearLayout.LayoutParams(dp(76), dp(32))
    followLabel.layoutParams = followLabelLayoutParams

    // 设置点赞容器布局
    val likeButtonParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
      // The end position comes from the weighted editorPickContainer to the left; in this
      // horizontal row only the bottom part of this gravity affects placement.
      gravity = Gravity.END or Gravity.BOTTOM
    }
    likeButton.layoutParams = likeButtonParams

    // 设置点赞和取消点赞icon布局
    val likeImageViewParams = LinearLayout.LayoutParams(dp(28), dp(28)).apply {
      rightMargin = dp(6)
      bottomMargin = dp(5)
    }
    likeImageView.layoutParams = likeImageViewParams

    // 设置点赞数量布局，高度38pt，
    val likeCountLabelParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(38))
    likeCountLabel.layoutParams = likeCountLabelParams

    // 设置人去过布局，高度38pt，
    val categoryBeenLabelParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(38)).apply {
      gravity = Gravity.END or Gravity.BOTTOM
    }
    categoryBeenLabel.layoutParams = categoryBeenLabelParams

    // 设置卡片点击和点赞点击监听
    mainContainer.setOnClickListener { v: View? -> album?.let { delegate?.onItemClick(this, it) } }
    // Does nothing until bind has run setupLikeState for the current album, since both the album
    // and its holder must be non-null.
    likeButton.setOnClickListener {
      album?.let { album ->
        album._localLikeState?.let { state ->
          delegate?.onLikeStateChanged(this, album, state.value as LikeTask.LikeState)
        }
      }
    }
    // Returning false leaves the touch unconsumed, so normal click handling still runs and the
    // click listener above fires.
    likeButton.setOnTouchListener { _, _ -> false }
  }

  /**
   * The holder is created only when the DTO has none, so it lives on the DTO across rebinds. A DTO
   * bound again keeps its local state instead of being reset from hasLiked and likeCount.
   */
  private fun setupLikeState(dto: AlbumCardDTO) {
    // 设置Consumer
    if (dto._localLikeState == null) {
      // A missing author or id becomes an empty string rather than null.
      var yumUserId = dto.authorInfo?.yumUserId.orEmpty()
      dto._localLikeState = LikeTask.ofContent(
        dto.albumId,
        yumUserId,
        LikeTask.LikeState(dto.hasLiked, dto.likeCount)
      )
    }
    dto._localLikeState?.let { stateHolder ->
      stateHolder.consumer = io.reactivex.functions.Consumer { value ->
        post {
          updateLikeState(value)
        }
      }
      // Applies the current value at once, instead of waiting for the holder to push a new one.
      updateLikeState(stateHolder.value as LikeTask.LikeState)
    }
  }

  /**
   * Resets every piece the previous album may have set, because the view is reused. Order matters
   * in one place: the like-button visibility is chosen before setupLikeState runs.
   */
  fun bind(album: AlbumCardDTO, searchValue: String?) {
    this.album = album

    // With no cover URL, any pending load from an earlier album is cancelled, so it cannot later
    // replace the placeholder set below.
    if (album.coverUrl.isNotEmpty()) {
      Picasso.with(context)
        .load(album.coverUrl)
        .placeholder(R.drawable.avatar_placeholder_image)
        .error(R.drawable.avatar_placeholder_image)
        .into(albumImageView)
    } else {
      Picasso.with(context).cancelRequest(albumImageView)
      albumImageView.setImageResource(R.drawable.avatar_placeholder_image)
    }

    // 高亮标题中的搜索关键词
    var titleSpannableStringBuilder = EmoticonParser.processTextWithEmoticons(titleLabel.context, album.title.replace("\n", "").replace("\r", ""), 32, 0)
    // Line breaks are stripped before emoticon processing. Matching then runs on a lowercased
    // copy, and the match positions are reused as span indices on the builder. This assumes
    // lowercasing keeps the text length, and the span end uses searchValue.length.
    if (!searchValue.isNullOrEmpty()) {
      titleSpannableStringBuilder = SpannableStringBuilder(titleSpannableStringBuilder)
      val searchColor = Color.parseColor("#FE8800") // 去掉 alpha 通道
      val haystack = titleSpannableStringBuilder.toString().lowercase(Locale.ROOT)
      val needle = searchValue.lowercase(Locale.ROOT)

      var start = 0
      while (true) {
        // With title "Hot Pot hotpot" and search "hot", the haystack is "hot pot hotpot". Matches
        // are found at 0 and 8, giving orange spans [0,3) and [8,11). Stepping by one also finds
        // overlapping matches: "aa" in "aaa" gives 0 and 1.
        start = haystack.indexOf(needle, startIndex = start, ignoreCase = false)
        if (start == -1) break
        val end = start + searchValue.length
        titleSpannableStringBuilder.setSpan(
          ForegroundColorSpan(searchColor),
          start,
          end,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        start += 1 // 防止重复同一位置
      }
    }
    titleLabel.text = titleSpannableStringBuilder

    // poiCount is shown as is, followed by the character 家.
    poiCountLabel.text = "${album.poiCount}家"

    // The 32 and 26 passed to processTextWithEmoticons equal the title and description text sizes
    // set in init.
    val descriptionSpannableStringBuilder = EmoticonParser.processTextWithEmoticons(descriptionLabel.context, album.description.replace("\n", "").replace("\r", ""), 26, 0)
    descriptionLabel.text = descriptionSpannableStringBuilder
    // 左上角标签

    val hasTag = !album.tagText.isNullOrEmpty()
    // tagText wins over tagUrl. With neither, both views are hidden. Each branch sets both
    // visibilities, so nothing from a previous album remains visible.
    val hasTagUrl = !album.tagUrl.isNullOrEmpty()
    if (hasTag) {
      tagContainerView.visibility = View.VISIBLE
      topLeftTagImageView.visibility = View.GONE
      tagLabel.text = album.tagText
    } else if (hasTagUrl) {
      tagContainerView.visibility = View.GONE
      topLeftTagImageView.visibility = View.VISIBLE
      val displayHeight = dp(36)
      // Width follows the image's ratio at the fixed dp(36) height. A ratio of 2.5 gives 2.5 times
      // dp(36), truncated to Int. A ratio of zero or less falls back to dp(92).
      val ratio = album.ratio
      // 使用密度计算 dp 高度
      val displayWidth =
        if (ratio > ZERO_VALUE) (displayHeight * ratio).toInt() else dp(92)
      // Edits the params created in init and assigns them back, so the new size takes effect on
      // the next layout.
      val layoutParams =
        topLeftTagImageView.layoutParams as FrameLayout.LayoutParams
      layoutParams.width = displayWidth
      layoutParams.height = displayHeight
      topLeftTagImageView.layoutParams = layoutParams
      Picasso.with(context)
        .load(album.tagUrl)
        // 占位图
        .placeholder(R.drawable.avatar_placeholder_image)
        // 失败图
        .error(R.drawable.avatar_placeholder_image)
        .into(topLeftTagImageView)
    } else {
      tagContainerView.visibility = View.GONE
      topLeftTagImageView.visibility = View.GONE

    }
    // 根据 albumType 显示点赞/取消点赞或人去过
    when (album.albumType) {
      // Type 3 replaces the like button with a visit count such as "12人 去过". Every other type
      // shows the like button and hides the count.
      3 -> {
        likeButton.visibility = GONE
        categoryBeenLabel.text = "${album.noteCount}人 去过"
        categoryBeenLabel.visibility = VISIBLE
      }

      else -> {
        likeButton.visibility = VISIBLE
        categoryBeenLabel.visibility = GONE
      }
    }

    // Runs for every type, including 3, so the holder and consumer exist even while the like
    // button is hidden. A post at the end of bind applies the holder's latest value once more.
    setupLikeState(album)

    //底部作者信息区域
    when (album.albumType) {
      //作者信息图片为作者头像，右侧为作者名称及身份或关注标签
      2 -> {
        // For type 2 the star view shows the author's avatar at dp(32) by dp(32). New params are
        // set on each bind because the other branch shrinks the view's width.
        editorPickContainer.visibility = View.VISIBLE
        // 作者头像
        if (album.authorInfo?.avatarUrl?.isNotEmpty() == true) {
          Picasso.with(context)
            .load(album.authorInfo?.avatarUrl)
            .placeholder(R.drawable.avatar_placeholder_image)
            .error(R.drawable.avatar_placeholder_image)
            .into(starImageView)
        } else {
          starImageView.setImageResource(R.drawable.avatar_placeholder_image)
        }
        //作者名称
        editorPickLabel.text = album.authorInfo?.name ?: "未知作者"
        val starImageViewLayoutParams = LinearLayout.LayoutParams(
          dp(32),
          dp(32)
        )
        starImageViewLayoutParams.rightMargin = dp(10)
        starImageView.layoutParams = starImageViewLayoutParams
        //资深吃货探店达人等级
        if (album.authorInfo?.identityType == "EPIC") {
          // An EPIC author shows the badge and never the follow label. For anyone else, the label
          // appears only when isFollowed is true, and a missing authorInfo counts as not followed.
          epicureImageView.visibility = VISIBLE
          followLabel.visibility = GONE
        } else {
          //已关注标签
          epicureImageView.visibility = GONE
          if (album.authorInfo?.isFollowed == true) {
            followLabel.visibility = View.VISIBLE
            followLabel.text = "已关注"
          } else {
            followLabel.visibility = GONE
          }
        }

      }

      else -> {
        // Restores the star image, because a previous type 2 bind may have put an avatar into this
        // view.
        editorPickContainer.visibility = View.VISIBLE
        starImageView.setImageResource(R.drawable.album_gray_star)
        editorPickLabel.text =
          if (album.typeName.isNullOrEmpty()) "编辑精选" else album.typeName
        // 星星图标容器，间距10pt和高度32pt
        val starImageViewLayoutParams = LinearLayout.LayoutParams(
          dp(24),
          dp(32)
        )
        starImageViewLayoutParams.rightMargin = dp(10)
        starImageView.layoutParams = starImageViewLayoutParams
        epicureImageView.visibility = GONE
        followLabel.visibility = GONE
      }
    }

    // 刷新最新的点赞状态
    post { this.album?._localLikeState?.let { updateLikeState(it.value as LikeTask.LikeState) } }
  }

  /**
   * 更新UI
   */
  fun updateLikeState(likeState: LikeTask.LikeState) {
    // The count label shows likeState.mode as text, and the icon is chosen by enabled.
    likeCountLabel.text = likeState.mode.toString()
    likeImageView.setImageResource(
      if (likeState.enabled) R.drawable.albumlist_prise_select else R.drawable.albumlist_prise_no_select
    )
  }

  /**
   * Sets a listener on the card itself, which receives the bound album and does nothing while none
   * is bound. The inner container consumes its own taps, so this listener fires only for taps on
   * the card's padding.
   */
  fun setOnClickListener(listener: (AlbumCardDTO) -> Unit) {
    setOnClickListener(View.OnClickListener { album?.let(listener) })
  }

  /**
   * ZERO_VALUE is the threshold bind compares the tag ratio against.
   */
  companion object {
    //常量
    private const val ZERO_VALUE = 0
  }
}
