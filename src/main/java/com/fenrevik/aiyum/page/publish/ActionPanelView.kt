/*
 * Builds a floating panel holding a board view, drawn under a triangle view, with two tappable
 * rows: one for quit and one for save. Every child comes from a factory object and is created
 * lazily. All of them are forced during init, so the view tree is complete once the constructor
 * returns. Icons and labels go into their row containers, and the containers plus a separator go
 * into the board. Callers attach behaviour through the two nullable callbacks and remove the panel
 * with hide.
 */
package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.operation.OperationAction
import com.fenrevik.aiyum.page.album.component.SwitchedFunction
import com.fenrevik.aiyum.page.feed.FeedItemViewFactory
import com.fenrevik.aiyum.page.feed.LazyViewFactory as FeedLazyViewFactory
import com.fenrevik.aiyum.page.mapv3.LazyViewFactory
import com.fenrevik.aiyum.page.me.map.MapActionRunner
import com.fenrevik.aiyum.page.poi.ViewFactoryTask
import com.fenrevik.aiyum.app.DialogClickListener
import com.meituan.android.yoda.fragment.face.FaceOperationClickListener

class ActionPanelView(context: Context) : FrameLayout(context) {

    @JvmField val iconSize = SizeUtils.toPx(18)

    var onQuitAction: (() -> Unit)? = null
    var onSaveAction: (() -> Unit)? = null

    private val triangleView by lazy { ViewFactoryTask(context, this, 1).invoke() as View }
    private val boardView by lazy { BubbleViewFactory(context, this).invoke() as ViewGroup }

    private val topContainer by lazy { OperationAction(context, 5).invoke() as ViewGroup }
    private val bottomContainer by lazy { SwitchedFunction(context, 3).invoke() as ViewGroup }

    private val quitIcon by lazy { LazyViewFactory(context, 3).invoke() as View }
    private val quitLabel by lazy { ViewSupplier(context, 1).invoke() as View }
    private val separatorView by lazy { FeedItemViewFactory(context, 3).invoke() as View }
    private val saveIcon by lazy { FeedLazyViewFactory(context, 3).invoke() as View }
    private val saveLabel by lazy { MapActionRunner(context, 3).invoke() as View }

    init {
        setBackgroundColor(Color.TRANSPARENT)

        // FrameLayout draws later children on top, so adding the board first puts the triangle
        // over it wherever the two overlap.
        addView(boardView)
        addView(triangleView)

        topContainer.addView(quitIcon)
        topContainer.addView(quitLabel)

        bottomContainer.addView(saveIcon)
        bottomContainer.addView(saveLabel)

        boardView.addView(topContainer)
        boardView.addView(separatorView)
        boardView.addView(bottomContainer)

        // The listeners sit on the containers, so a tap anywhere in a row counts, not just a tap
        // on its icon or label.
        topContainer.setOnClickListener(FaceOperationClickListener(this, 7))
        bottomContainer.setOnClickListener(DialogClickListener(this, 9))
    }

    fun hide() {
        visibility = View.GONE
    }

    companion object {
        const val defaultState = 0
    }
}
