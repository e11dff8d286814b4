/*
 * Builds the top bar of the album create/edit screen. A horizontal row holds the cancel text,
 * while the action button and the centred title are placed directly in the frame. All three use
 * the same top offset of the status-bar height plus 20, so they line up vertically. Mode selects
 * the title and action labels, setActionButtonEnabled dims the action button, and setKeyboardMode
 * shows or hides it.
 */
package com.fenrevik.aiyum.page.album.create.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.passport.ActionClickListener
import com.meituan.passport.DispatchClickListener
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.create.AlbumCreateMode

public class AlbumCreateHeaderView(context: Context) : FrameLayout(context, null, 0) {
  public var onCancelButtonClickedListener: (() -> Unit)? = null

  public var onActionButtonClickedListener: (() -> Unit)? = null

  /**
   * Mirrors the last value passed to setActionButtonEnabled.
   */
  private var actionEnabled: Boolean = false

  /**
   * Changing mode overwrites any text set through setTitle or setActionButtonText.
   */
  public var mode: AlbumCreateMode = AlbumCreateMode.CREATING
    set(value) {
      field = value
      refreshLabels()
    }

  private lateinit var containerView: LinearLayout

  private lateinit var cancelButton: TextView

  private lateinit var actionButton: TextView

  private lateinit var titleLabel: TextView

  /**
   * The mode initializer assigns the field without running its setter, so labels are first filled
   * by refreshLabels at the end of this block, once the lateinit views exist.
   */
  init {
    elevation = 1.0F
    val layout = LinearLayout(context)
    layout.orientation = LinearLayout.HORIZONTAL
    layout.gravity = Gravity.CENTER_VERTICAL
    // The top padding adds the status-bar height so the row sits below the system bar.
    layout.setPadding(
      SizeUtils.toPx(30),
      SizeUtils.toPx(20) + SystemBarUtils.getStatusBarHeight(layout.context),
      SizeUtils.toPx(30),
      0
    )
    containerView = layout
    // The row spans the full width (-1) and wraps its height (-2).
    addView(layout, -1, -2)

    val cancel = TextView(context)
    cancel.text = "取消"
    TextStyleUtil.setTextSizeDp(cancel, 30)
    TextStyleUtil.applyTextStyle(cancel, 30, 400)
    cancel.setTextColor(Color.parseColor("#010626"))
    cancel.gravity = Gravity.CENTER
    cancel.setOnClickListener(DispatchClickListener(this, 7))
    cancelButton = cancel
    val cancelParams = LinearLayout.LayoutParams(-2, SizeUtils.toPx(60))
    containerView.addView(cancelButton, cancelParams)

    val action = TextView(context)
    TextStyleUtil.setTextSizeDp(action, 26)
    TextStyleUtil.applyTextStyle(action, 26, 500)
    action.setTextColor(Color.parseColor("#FFEE42"))
    action.gravity = Gravity.CENTER
    val background = GradientDrawable()
    background.cornerRadius = SizeUtils.toPx(29).toFloat()
    background.setColor(Color.parseColor("#010626"))
    action.background = background
    // The action button is added to the frame rather than the row, so it is positioned
    // independently of the cancel text.
    action.setOnClickListener(ActionClickListener(this, 6))
    // The button starts hidden and appears only after setKeyboardMode(true).
    action.visibility = View.GONE
    actionButton = action
    val actionParams = FrameLayout.LayoutParams(SizeUtils.toPx(130), SizeUtils.toPx(60))
    actionParams.gravity = Gravity.END
    actionParams.topMargin = SizeUtils.toPx(20) + SystemBarUtils.getStatusBarHeight(context)
    // This margin matches the row's 30 end padding.
    actionParams.marginEnd = SizeUtils.toPx(30)
    addView(actionButton, actionParams)

    val title = TextView(context)
    TextStyleUtil.setTextSizeDp(title, 30)
    TextStyleUtil.applyTextStyle(title, 30, 600)
    title.setTextColor(Color.parseColor("#010626"))
    title.gravity = Gravity.CENTER
    titleLabel = title
    val titleParams = FrameLayout.LayoutParams(-2, SizeUtils.toPx(60))
    // Centring in the frame keeps the title in the middle regardless of the cancel text's width.
    titleParams.gravity = Gravity.CENTER_HORIZONTAL
    titleParams.topMargin = SizeUtils.toPx(20) + SystemBarUtils.getStatusBarHeight(context)
    addView(titleLabel, titleParams)

    refreshLabels()
  }

  private final fun refreshLabels() {
    when (mode) {
      AlbumCreateMode.CREATING -> {
        titleLabel.text = "新建专辑"
        actionButton.text = "下一步"
      }
      AlbumCreateMode.EDITING -> {
        titleLabel.text = "编辑信息"
        actionButton.text = "确认"
      }
    }
  }

  public final fun setTitle(title: String) {
    titleLabel.text = title
  }

  public final fun setActionButtonText(text: String) {
    actionButton.text = text
  }

  public final fun setActionButtonEnabled(enabled: Boolean) {
    actionEnabled = enabled
    // Disabled buttons drop to 0.3 alpha, so they stay visible but faded.
    actionButton.alpha = if (enabled) 1.0F else 0.3F
    actionButton.isEnabled = actionEnabled
  }

  /**
   * Only visibility changes here; the enabled state and alpha are kept.
   */
  public final fun setKeyboardMode(enabled: Boolean) {
    val visibleMode: Int = if (enabled) View.VISIBLE else View.GONE
    actionButton.visibility = visibleMode
  }
}
