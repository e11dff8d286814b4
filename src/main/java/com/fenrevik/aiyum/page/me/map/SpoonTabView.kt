/*
 * Builds a pill-shaped map tab: an outer FrameLayout holds tabButton, which stacks a plain icon, a
 * gradient icon container (holding either one centred spoon or a row of spoons), the title and a
 * dropdown arrow. Behaviour depends on data.key. Only the "spoonCount" key gets options, the arrow
 * and option-dependent stroke rules, and while data is null the styling methods do nothing.
 * selectOption changes the stored option, title, icon and gradient, then refreshes the stroke;
 * setting tabSelected always reruns updateStroke. Follow-up work is deferred with post.
 */
package com.fenrevik.aiyum.page.me.map

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.map.MapTabDTO
import com.fenrevik.aiyum.feature.ShapeDrawables
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * 地图 tab 按钮：spoonCount tab 额外展示勺子选项（全部 / 不推荐 / 指定勺子数）和下拉箭头
 */
class SpoonTabView(context: Context) : FrameLayout(context, null, 0) {

    companion object {
        const val DEFAULT_SPOON_COUNT = 0
    }

    /**
     * The title is shown in titleLabel; spoonCount drives the spoon row only for CustomOption.
     * AllOption and NotRecommendedOption are singletons, so the == and when checks match them by
     * identity, while each CustomOption is matched by type.
     */
    sealed class TabOption(val title: String, val spoonCount: Int) {
        object AllOption : TabOption("全部", DEFAULT_SPOON_COUNT)
        object NotRecommendedOption : TabOption("不推荐", 0)
        class CustomOption(title: String, spoonCount: Int) : TabOption(title, spoonCount)
    }

    /**
     * Null makes updateStroke and selectOption return early, so set this before selecting; its key
     * decides whether spoon behaviour applies.
     */
    internal var data: MapTabDTO? = null

    /** 是否有勺子选项，影响 spoonCount tab 的描边 */
    private var hasSpoonOption = false
    /** tab 是否处于选中态 */
    var tabSelected = false
        set(value) {
            // Every assignment, even of an unchanged value, reruns updateStroke.
            field = value
            updateStroke()
        }
    /** 当前选项（仅 spoonCount tab 使用） */
    private var option: TabOption = TabOption.AllOption

    /** 月牙主按钮（描边在此） */
    val tabButton = FrameLayout(context).apply {
        val bg = ShapeDrawables.createShape(GradientDrawable.RECTANGLE).apply {
            // Half of the 72 dp button height, so both ends are fully rounded.
            cornerRadius = (SizeUtils.dpScaled(72) / 2).toFloat()
            setColor(Color.WHITE)
        }
        background = bg
        setElevation(SizeUtils.dpScaled(4).toFloat())
        setTranslationZ(SizeUtils.dpScaled(4).toFloat())
        // Clipping to the outline is off, so children are not cut to the pill shape.
        setClipToOutline(false)
        setOutlineProvider(TabOutlineProvider())
    }.also {
        addView(it)
    }

    /** 默认态图标（左对齐） */
    private val iconImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }.also {
        tabButton.addView(it)
    }

    /** 渐变图标容器 */
    val iconContainerView = FrameLayout(context).apply {
        visibility = GONE
        // Rounded but colourless until setIconGradient replaces it.
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = SizeUtils.dpScaled(30).toFloat()
        }
    }.also {
        tabButton.addView(it)
    }

    /** 单支勺子图标（不推荐模式使用，gravity=CENTER） */
    private val spoonfulIconImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }.also {
        iconContainerView.addView(it)
    }

    /** 勺子堆栈（全部/精选模式使用） */
    private val spoonsStackView = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        visibility = GONE
    }.also {
        iconContainerView.addView(it)
    }

    /** tab 文字 */
    val titleLabel = TextView(context).apply {
        TextStyleUtil.applyTextStyle(this, 28, 400)
        setTextColor(context.getColor(R.color.primary_text))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }.also {
        tabButton.addView(it)
    }

    /** 下拉箭头（默认隐藏，仅 spoonCount tab 显示） */
    val arrowImageView = ImageView(context).apply {
        setImageResource(R.drawable.home_topbar_downarrow)
        visibility = GONE
    }.also {
        tabButton.addView(it)
    }

    init {
        // Children, including the elevated button, may draw outside this view's bounds.
        clipChildren = false
        clipToPadding = false

        // 设置 LayoutParams
        tabButton.setLayoutParams(LayoutParams(LayoutParams.WRAP_CONTENT, SizeUtils.dpScaled(72)))
        iconImageView.setLayoutParams(LayoutParams(SizeUtils.dpScaled(60), SizeUtils.dpScaled(60)).also {
            it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            it.leftMargin = SizeUtils.dpScaled(6)
        })
        // Uses the same slot as the plain icon, so the gradient container overlaps it.
        iconContainerView.setLayoutParams(LayoutParams(SizeUtils.dpScaled(60), SizeUtils.dpScaled(60)).also {
            it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            it.leftMargin = SizeUtils.dpScaled(6)
        })
        spoonfulIconImageView.setLayoutParams(LayoutParams(SizeUtils.dpScaled(40), SizeUtils.dpScaled(40)).also {
            it.gravity = Gravity.CENTER
        })
        spoonsStackView.setLayoutParams(LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER
        })
        titleLabel.setLayoutParams(LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER_VERTICAL
            // 76 dp is the icon's 6 dp margin plus its 60 dp width plus a 10 dp gap.
            it.leftMargin = SizeUtils.dpScaled(76)
            it.rightMargin = SizeUtils.dpScaled(20)
        })
        arrowImageView.setLayoutParams(LayoutParams(SizeUtils.dpScaled(22), SizeUtils.dpScaled(22)).also {
            it.gravity = Gravity.CENTER_VERTICAL
            it.leftMargin = SizeUtils.dpScaled(8)
            it.rightMargin = SizeUtils.dpScaled(20)
        })
    }

    fun setIconGradient(startColor: Int, endColor: Int) {
        // Each call builds a new top-to-bottom gradient; the 30 dp radius is half the 60 dp
        // container height.
        val bg = ShapeDrawables.createShape(GradientDrawable.RECTANGLE).apply {
            cornerRadius = SizeUtils.dpScaled(30).toFloat()
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            colors = intArrayOf(startColor, endColor)
        }
        iconContainerView.background = bg
    }

    /** 更新按钮描边：tab 选中且需要描边时为黑色描边 */
    fun updateStroke() {
        // Nothing is styled until data is set.
        val d = this.data ?: return
        // 规则：
        // 1. 非 spoonCount tab：按 tabSelected 判断
        // 2. spoonCount tab：
        //    - hasSpoonOption == false 且 option == AllOption：不描边
        //    - hasSpoonOption == true：正常判断 tabSelected
        //    - option != AllOption：正常判断 tabSelected
        val needStrokeForSpoonCount = d.key == "spoonCount" && (hasSpoonOption || option != TabOption.AllOption)
        // Tabs with any other key always qualify, so for them only tabSelected decides.
        val shouldHaveStroke = (d.key == "spoonCount").not() || needStrokeForSpoonCount
        // 应用描边
        val bg = tabButton.background
        // A background of any other drawable type is left unstroked.
        if (bg is GradientDrawable) {
            if (tabSelected && shouldHaveStroke) {
                bg.setStroke(SizeUtils.dpScaled(3), context.getColor(R.color.black))
            } else {
                // A zero width with a transparent colour removes the stroke.
                bg.setStroke(0, Color.TRANSPARENT)
            }
        }
        // 箭头显示：仅 spoonCount tab 显示
        if (d.key == "spoonCount") {
            // This only turns the arrow on; this method never hides it.
            arrowImageView.visibility = android.view.View.VISIBLE
        }
    }

    // ---------- 选中态方法（接收 option） ----------

    /** 根据传入的 option 更新 UI（仅 spoonCount tab 使用） */
    fun selectOption(option: TabOption) {

        val d = this.data ?: return
        // Tabs with any other key ignore options entirely, leaving option and title unchanged.
        if (d.key != "spoonCount") return

        // Stored before updateStroke below, which reads it.
        this.option = option
        titleLabel.text = option.title
        when (option) {
            TabOption.AllOption -> {
                // 全部：显示单支勺子堆栈
                showSpoons(1)
                setIconGradient(Color.argb(0xB3, 250, 236, 209), Color.argb(0x33, 250, 240, 219))
            }

            TabOption.NotRecommendedOption -> {
                // 不推荐：显示中心单支勺子
                spoonsStackView.visibility = GONE
                spoonfulIconImageView.visibility = android.view.View.VISIBLE
                spoonfulIconImageView.setImageResource(R.drawable.note_edit_spoon0)
                // Clears any tint so the drawable shows its own colours.
                spoonfulIconImageView.setColorFilter(null)
                spoonfulIconImageView.setLayoutParams(LayoutParams(SizeUtils.dpScaled(40), SizeUtils.dpScaled(40)).also {
                    it.gravity = Gravity.CENTER
                })
                // Resets the container to its default 60 dp square, undoing any widening from an
                // earlier showSpoons call.
                iconContainerView.setLayoutParams(LayoutParams(SizeUtils.dpScaled(60), SizeUtils.dpScaled(60)).also {
                    it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    it.leftMargin = SizeUtils.dpScaled(6)
                })
                val color = context.getColor(R.color.primary_text)
                // Fades from the primary text colour at low alpha (0x1A) to nearly transparent
                // white.
                setIconGradient(Color.argb(0x1A, Color.red(color), Color.green(color), Color.blue(color)), Color.argb(0x03, 255, 255, 255))
                post(com.meituan.android.yoda.fragment.face.FragmentActionRunnable(this, 6))
            }

            is TabOption.CustomOption -> {
                // 精选：按 spoonCount 显示勺子
                showSpoons(option.spoonCount)
                setIconGradient(Color.argb(0xB3, 250, 236, 209), Color.argb(0x33, 250, 240, 219))
            }
        }
        post(com.meituan.android.yoda.fragment.face.TaskRunnable(this, 8))
        // The stroke is recomputed only while the tab is selected; otherwise it is left as it is.
        if (tabSelected) {
            updateStroke()
        }
        postRefresh()
    }

    /** 显示指定数量的勺子 */
    fun showSpoons(count: Int) {
        spoonfulIconImageView.visibility = android.view.View.GONE
        // Clearing first keeps repeated calls from piling up spoons.
        spoonsStackView.removeAllViews()

        val spoonWidth = SizeUtils.dpScaled(22)
        // A count of 0 or less adds no spoons but still shows the empty row.
        for (i in 0 until count) {
            val spoon = ImageView(context).apply {
                setImageResource(R.drawable.note_edit_spoon)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            val lp = LinearLayout.LayoutParams(spoonWidth, SizeUtils.dpScaled(40))
            if (i > 0) lp.leftMargin = SizeUtils.dpScaled(2)
            spoonsStackView.addView(spoon, lp)
        }
        spoonsStackView.visibility = android.view.View.VISIBLE

        val spoonSpacing = SizeUtils.dpScaled(2)
        // coerceAtLeast keeps the spacing term from going negative when count is 0.
        val stackWidth = spoonWidth * count + spoonSpacing * (count - 1).coerceAtLeast(0)

        // 容器宽度 = 勺子堆栈 + 左右 padding，且不小于默认宽度
        val layoutWidth = stackWidth + SizeUtils.dpScaled(24)
        val minWidth = SizeUtils.dpScaled(60)
        // Example in dp: 3 spoons give 22×3 + 2×2 = 70, plus 24 = 94, which is wider than 60. One
        // spoon gives 22 + 24 = 46, so the 60 minimum is used.
        val required = kotlin.math.max(layoutWidth, minWidth)
        iconContainerView.setLayoutParams(LayoutParams(required, SizeUtils.dpScaled(60)).also {
            it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            it.leftMargin = SizeUtils.dpScaled(6)
        })

        post(com.meituan.android.yoda.fragment.face.TaskRunnable(this, 8))
        post(com.meituan.android.yoda.fragment.face.FragmentActionRunnable(this, 6))
    }

    fun setTitleLeftMargin(leftMargin: Int) {
        // 动态调整左间距
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.leftMargin = leftMargin
        if (data?.key == "spoonCount") {
            // 为右侧箭头预留空间：rightMargin = spacing(8) + arrowSize(22) + paddingEnd(20)
            val spoonSpacing = SizeUtils.dpScaled(8)
            val spoonSize = SizeUtils.dpScaled(22)
            val paddingEnd = SizeUtils.dpScaled(20)
            lp.rightMargin = spoonSpacing + spoonSize + paddingEnd
        } else {
            // Other tabs have no arrow, so only the 20 dp end padding is kept.
            lp.rightMargin = SizeUtils.dpScaled(20)
        }
        titleLabel.setLayoutParams(lp)
        if (data?.key == "spoonCount") {
            post(com.meituan.android.yoda.util.VideoEncodeRunnable(this, 3))
        } else {
            postRefresh()
        }
    }

    fun postRefresh() {
        // Queued with post, so the work runs later on the UI thread rather than during this call.
        post(com.meituan.android.yoda.fragment.face.ActionRunnable(this, 8))
    }
}
