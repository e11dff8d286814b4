/*
 * Shows a list of PublishTaskDraft items in a view tree built in code, with a title bar, a
 * dismissible tip row and an empty-state view. The drafts deque is the shared state.
 * refreshAdapter pushes a copy of it into the adapter, and refreshVisibility uses it to decide
 * which of the tip, list and empty view are shown. onCreate attaches the views first. onResume
 * then starts loadDrafts in the lifecycle scope and, if a publish future exists, passes its
 * outcome to NoteDraftSaveCallback.
 */
package com.fenrevik.aiyum.page.publish

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.feature.note.PublishTaskDraft
import com.fenrevik.aiyum.feature.note.PublishTaskManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TitleBarView
import com.fenrevik.aiyum.foundation.size.dp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.fenrevik.aiyum.page.album.map.MapUiFunction
import com.fenrevik.aiyum.page.citysearch.PageActionFunction

@PortalHost("noteDraftList")
class NoteDraftListActivity : AppCompatActivity() {

    val logger = LogHelper.TagLogger("NoteDraftListActivity")
    /**
     * Holds the drafts on screen. refreshAdapter and refreshVisibility both read it, so update it
     * before calling either of them.
     */
    @JvmField var drafts: ArrayDeque<PublishTaskDraft> = ArrayDeque()
    /**
     * Stays null until the first refreshAdapter call creates it and attaches it to the list.
     */
    var adapter: NoteDraftListAdapter? = null

    val rootLayout: LinearLayout by lazy {
        LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // The top padding equals the status bar height because onCreate makes the system bars
            // transparent, and content would otherwise be drawn under the status bar. The other
            // sides use defaultIndex, which is 0.
            setPadding(
                defaultIndex,
                SystemBarUtils.getStatusBarHeight(this@NoteDraftListActivity),
                defaultIndex,
                defaultIndex
            )
            setBackgroundColor(Color.WHITE)
        }
    }

    val tipLayout: LinearLayout by lazy {
        LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(defaultIndex, defaultIndex, defaultIndex, 15.dp)
            // The tip starts hidden if it was closed before, because the flag is kept in
            // UserStorage.
            if (UserStorage.INSTANCE.getBoolean("noteDraftListTipClosed")) {
                visibility = View.GONE
            }
            val titleLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                TextView(context).apply {
                    text = "草稿箱属于云端存储，同一账号可跨设备访问"
                    textSize = 12f
                    setTextColor(Color.parseColor("#999999"))
                    // A width of 0 with weight 1 makes the text fill the rest of the row, which
                    // pushes the close icon to the right edge.
                    addView(this, LinearLayout.LayoutParams(0, WRAP_CONTENT).apply {
                        weight = 1f
                    })
                }
                FrameLayout(context).apply {
                    ImageView(context).apply {
                        setImageResource(R.drawable.ic_close)
                        layoutParams = FrameLayout.LayoutParams(24.dp, 24.dp).apply {
                            gravity = Gravity.CENTER
                        }
                    }.let { addView(it) }
                    layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    // The flag is stored before the tip is hidden, so refreshVisibility, which
                    // reads the flag again, keeps the tip hidden afterwards.
                    setOnClickListener {
                        UserStorage.INSTANCE.setBoolean("noteDraftListTipClosed", true)
                        tipLayout.visibility = View.GONE
                    }
                }.let { addView(it) }
            }
            addView(titleLayout)
        }
    }

    val emptyLayout: LinearLayout by lazy {
        LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL

            ImageView(context).apply {
                setImageResource(R.drawable.ic_empty_draft)
            }.let { addView(it, LinearLayout.LayoutParams(43.dp, 54.dp).apply {
                topMargin = 118.dp
            }) }

            TextView(context).apply {
                text = "草稿箱为空哟～"
                textSize = 10f
                setTextColor(Color.parseColor("#CCCCCC"))
            }.let { addView(it, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                topMargin = 10.dp
            }) }
        }
    }

    companion object {
        const val defaultIndex = 0

        fun refreshAdapter(activity: NoteDraftListActivity) {
            // The adapter is created only on the first call and attached to recyclerView. Later
            // calls reuse the stored instance.
            var adapter = activity.adapter
            if (adapter == null) {
                adapter = NoteDraftListAdapter(MapUiFunction(activity, 4), PageActionFunction(activity, 6))
                activity.recyclerView.adapter = adapter
                activity.adapter = adapter
            }
            // toList() gives the adapter a new copy on each call, so later changes to drafts do
            // not alter a list that was already submitted.
            adapter.submitList(activity.drafts.toList())
        }
    }

    val recyclerView: RecyclerView by lazy {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        RecyclerView(this).apply {
            this.layoutManager = layoutManager
        }
    }

    fun refreshVisibility() {
        // With no drafts, only the empty view is shown and the tip is hidden whatever the stored
        // flag says. Otherwise the tip follows the flag: for example, a flag of true gives a
        // hidden tip and a visible list.
        if (drafts.isEmpty()) {
            tipLayout.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            tipLayout.visibility =
                if (UserStorage.INSTANCE.getBoolean("noteDraftListTipClosed")) View.GONE else View.VISIBLE
            emptyLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBarUtils.setTransparentSystemBars(window, true)

        // Views are added top to bottom in this order: title bar, tip row, draft list, empty view.
        setContentView(rootLayout)
        rootLayout.addView(TitleBarView("草稿箱", this))
        rootLayout.addView(tipLayout)
        rootLayout.addView(recyclerView)
        rootLayout.addView(emptyLayout)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume in the activity's lifecycle scope, so the coroutine is
        // cancelled when the activity is destroyed.
        lifecycleScope.launch { loadDrafts() }
        // Refresh again once a running publish task has finished
        synchronized(PublishTaskManager) {
            // The current future is read while holding the PublishTaskManager lock. If it is null,
            // the ?. call skips registering the callback.
            PublishTaskManager.publishFuture
        }?.whenComplete { result, error -> NoteDraftSaveCallback(this).invoke(result, error) }
    }
}
