/*
 * A full-screen overlay view lets the user reorder AlbumPoiModel entries by dragging them in a
 * RecyclerView. The constructor copies poiList into poiItems and then builds the whole view tree.
 * The order of the setup steps sets the drawing order: the mask sits at the bottom, and the close
 * button is added last. show() attaches the overlay to the activity content view and fades and
 * slides it in. dismiss() first notifies onDismissListener, then fades and slides it out, and
 * DismissAnimatorListener detaches it at the end.
 */
package com.fenrevik.aiyum.page.album

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.BannerImageView
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel
import java.lang.ref.WeakReference

class PoiOrderDialog(
    context: Context,
    val poiList: List<AlbumPoiModel>?
) : FrameLayout(context) {
    
    interface OnPoiOrderChangedListener {
        fun onPoiOrderChanged(items: List<AlbumPoiModel>)
    }
    
    interface OnDismissListener {
        fun onDismiss()
    }
    
    var onPoiOrderChangedListener: OnPoiOrderChangedListener? = null
    /**
     * Called at the very start of dismiss(), before any animation runs. Mask, confirm and close
     * taps all go through dismiss(), so every one of them reports it.
     */
    var onDismissListener: OnDismissListener? = null
    
    /**
     * These lateinit views are all assigned by setupDialog() during init, so they are ready once
     * the constructor returns.
     */
    lateinit var containerView: FrameLayout
    lateinit var contentContainerView: LinearLayout
    lateinit var poiRecyclerView: RecyclerView
    lateinit var poiAdapter: AlbumPoiAdapter
    lateinit var confirmButton: TextView
    /**
     * This is a new list filled from poiList, so reordering it does not change the order of the
     * caller's poiList. It is the list given to AlbumPoiAdapter.
     */
    val poiItems: ArrayList<AlbumPoiModel> = ArrayList()
    
    companion object {
        const val DEFAULT_VALUE = 0
    }
    
    init {
        WeakReference(context)
        setBackgroundColor(Color.TRANSPARENT)
        
        // A null poiList leaves poiItems empty, and the dialog then shows an empty list.
        poiList?.let { poiItems.addAll(it) }
        
        setupDialog()
    }
    
    private fun setupDialog() {
        setBackgroundColor(Color.TRANSPARENT)
        // The order matters. Each step adds to a container created by an earlier step, and views
        // added later draw on top of earlier siblings.
        setupMaskView()
        setupContainerView()
        setupContentContainer()
        setupImageContainer()
        setupTitleLabel()
        setupCollectionView()
        setupConfirmButton()
        setupCloseButton()
    }
    
    private fun setupMaskView() {
        val ctx = context
        val maskView = View(ctx).apply {
            // A translucent black layer covers the whole screen, and tapping anywhere outside the
            // sheet dismisses the dialog.
            setBackgroundColor(Color.parseColor("#CC000000"))
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setOnClickListener { dismiss() }
        }
        addView(maskView)
    }
    
    private fun setupContainerView() {
        containerView = FrameLayout(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            clipChildren = false
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // BOTTOM pins the sheet to the lower edge of the full-screen overlay.
                gravity = Gravity.BOTTOM
            }
        }
        addView(containerView)
    }
    
    private fun setupContentContainer() {
        contentContainerView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, 0, 0, SizeUtils.dp(40))
        }
        containerView.addView(contentContainerView)
    }
    
    private fun setupImageContainer() {
        val ctx = context
        val imageContainerView = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
            // This layout is added to containerView after contentContainerView, so it would draw
            // over the content until setupTitleLabel brings the content column to the front.
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        containerView.addView(imageContainerView)
        
        val imageView = BannerImageView(ctx)
        imageContainerView.addView(imageView)
        
        // With height 0 and weight 1, this view takes whatever height is left below the banner
        // image, so the rest of the backdrop is painted white.
        val weightSpace = LinearLayout(ctx).apply {
            setBackgroundColor(Color.WHITE)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            )
        }
        imageContainerView.addView(weightSpace)
    }
    
    private fun setupTitleLabel() {
        // Moves the content column above the image backdrop added in the previous step, so the
        // title, list and button are drawn on top of the banner.
        containerView.bringChildToFront(contentContainerView)
        
        val titleLabel = TextView(context).apply {
            text = "调整排序"
            TextStyleUtil.setTextSizeDp(this, 40)
            TextStyleUtil.setTypefaceStyle(this, 500)
            setTextColor(context.getColor(R.color.primary_text))
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = SizeUtils.dp(52)
                leftMargin = SizeUtils.dp(30)
                rightMargin = SizeUtils.dp(30)
            }
        }
        contentContainerView.addView(titleLabel)
    }
    
    private fun setupCollectionView() {
        // The list has a fixed height of 800 dp whatever the item count, so long lists scroll
        // inside it.
        poiRecyclerView = RecyclerView(context, null as android.util.AttributeSet?).apply {
            visibility = VISIBLE
            layoutManager = LinearLayoutManager(context)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp(800)
            ).apply {
                topMargin = SizeUtils.dp(20)
                leftMargin = SizeUtils.dp(30)
                rightMargin = SizeUtils.dp(30)
            }
        }
        
        poiAdapter = AlbumPoiAdapter(poiItems)
        poiRecyclerView.adapter = poiAdapter
        
        // Drag-and-drop reordering of the list items
        val callback = AlbumDragCallback(this)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(poiRecyclerView)
        
        contentContainerView.addView(poiRecyclerView)
    }
    
    private fun setupConfirmButton() {
        confirmButton = TextView(context).apply {
            text = "完成"
            setTextColor(Color.parseColor("#FFEE42"))
            TextStyleUtil.setTextSizeDp(this, 32)
            // The GradientDrawable assigned below replaces this plain background colour.
            setBackgroundColor(context.getColor(R.color.primary_text))
            gravity = Gravity.CENTER
            
            val bg = GradientDrawable().apply {
                // A 44 dp corner radius on an 88 dp tall button is exactly half the height, which
                // gives the button a pill shape.
                cornerRadius = SizeUtils.dp(44).toFloat()
                setColor(context.getColor(R.color.primary_text))
            }
            background = bg
            
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp(88)
            ).apply {
                leftMargin = SizeUtils.dp(30)
                rightMargin = SizeUtils.dp(30)
                topMargin = SizeUtils.dp(40)
            }
            
            // Confirming only dismisses the dialog; it calls nothing else.
            setOnClickListener { dismiss() }
        }
        
        contentContainerView.addView(confirmButton)
    }
    
    private fun setupCloseButton() {
        val ctx = context
        val closeButton = ImageView(ctx).apply {
            setImageResource(R.drawable.icon_close)
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = LayoutParams(
                SizeUtils.dp(50),
                SizeUtils.dp(50)
            ).apply {
                // The close button is pinned to the top-right corner of the sheet, 40 dp in from
                // the right edge.
                gravity = Gravity.TOP or Gravity.RIGHT
                rightMargin = SizeUtils.dp(40)
            }
            setOnClickListener { dismiss() }
        }
        containerView.addView(closeButton)
    }
    
    // Content view of the hosting activity, or of the view tree this dialog belongs to
    private val activityRootView: ViewGroup?
        get() {
            var view: View = this
            val isActivity = context is Activity
            
            // When the context is an Activity, its content view is used directly. The safe cast
            // yields null if that view is not a ViewGroup.
            if (isActivity) {
                return (context as Activity).findViewById<View>(android.R.id.content) as? ViewGroup
            }
            
            var parentView: View? = null
            // This loop climbs from this view to its topmost ancestor that is still a View.
            while (view.parent is View) {
                parentView = view.parent as View
                view = parentView
            }
            
            if (view.parent is ViewGroup) {
                val parentViewGroup = view.parent as ViewGroup
                if (parentViewGroup.id == android.R.id.content) {
                    return parentViewGroup
                }
            }
            
            // A null result makes show() do nothing, so the dialog is never attached.
            return null
        }
    
    fun dismiss() {
        onDismissListener?.onDismiss()
        
        // The whole overlay fades from fully opaque to transparent while the sheet slides 100 dp
        // down. Both animations take 250 ms.
        val contentAlpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        val containerOffset = ObjectAnimator.ofFloat(containerView, "translationY", 0f, SizeUtils.dp(100).toFloat())
        
        contentAlpha.duration = 250
        containerOffset.duration = 250
        
        // Only the alpha animator gets the removal listener. Both animators have the same
        // duration, so the view is detached once the slide also finishes.
        contentAlpha.addListener(DismissAnimatorListener(this))
        
        contentAlpha.start()
        containerOffset.start()
    }
    
    fun show() {
        // Calling show() while the dialog is already attached makes addView throw, because the
        // view already has a parent.
        val rootView = activityRootView
        rootView?.let { root ->
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            root.addView(this)
            
            // Sets the starting values before the animators run, mirroring dismiss(): the overlay
            // starts invisible and the sheet starts 100 dp lower, then both animate to their
            // resting state.
            alpha = 0f
            containerView.translationY = SizeUtils.dp(100).toFloat()
            
            val contentAlpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
            val containerOffset = ObjectAnimator.ofFloat(containerView, "translationY", SizeUtils.dp(100).toFloat(), 0f)
            
            contentAlpha.duration = 250
            containerOffset.duration = 250
            
            contentAlpha.start()
            containerOffset.start()
        }
    }
}
