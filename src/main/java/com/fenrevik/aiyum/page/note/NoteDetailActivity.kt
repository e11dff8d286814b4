/*
 * Builds a note-detail screen entirely in code, with no layout XML. The screen has a top bar
 * (back, author avatar with a hidden badge, author name, follow and share controls), a container
 * below it that holds a NoteDetailFragment, and a dimmed full-window overlay for a comment input
 * panel. onCreate reads noteId and the optional comment ids from the launching intent's URI query
 * and finishes early when noteId is null or empty. Otherwise it wires the click listeners and
 * commits the fragment with those ids as arguments. Other code then drives the header: assigning
 * author fills in the name and avatar, updateFollowButton reveals share and sets the follow state,
 * and attachCommentInputPanel shows the overlay.
 */
package com.fenrevik.aiyum.page.note

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.meituan.android.common.statistics.Statistics
import com.meituan.android.common.statistics.utils.AppUtil
import com.meituan.android.yoda.fragment.face.SwitchClickListener
import com.meituan.android.yoda.fragment.face.ViewClickDispatcher
import com.meituan.passport.bindphone.ActionClickListener
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.CommandClickListener
import com.fenrevik.aiyum.app.ViewActionClickListener
import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.data.NoteInfoDTO
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

/**
 * The screen is registered under the "note" portal host, and its inputs come from the query string
 * of the intent's data URI rather than from intent extras.
 */
@PortalHost("note")
class NoteDetailActivity : AppCompatActivity(), StatisticsPage {

    /**
     * Overwritten by the URI's noteId parameter when the intent carries a data URI; without one,
     * any value already assigned is kept, and a null or empty value makes onCreate finish the
     * activity.
     */
    @JvmField var noteId: String? = null

    /**
     * All lateinit views are created in onCreate, so any member that touches them, including the
     * author setter, throws UninitializedPropertyAccessException if used before onCreate runs.
     */
    private lateinit var rootFrame: FrameLayout
    private lateinit var backButton: ImageView
    private lateinit var authorAvatar: ImageView
    private lateinit var verifyBadge: ImageView
    private lateinit var authorName: TextView
    private lateinit var followButton: TextView
    private lateinit var shareButton: ImageView

    /**
     * Lives in the window's decor view rather than in rootFrame, so the content view never owns it
     * and onDestroy has to detach it explicitly.
     */
    private lateinit var commentInputOverlay: FrameLayout
    /**
     * Remembers the last panel added so repeated attach calls with the same view can return
     * without re-adding it.
     */
    private var attachedPanel: View? = null
    /**
     * Gates the page-exit report in onPause; it starts false, so nothing is reported unless a
     * caller sets it.
     */
    var reportOnPause: Boolean = false

    /**
     * Both ids come from the URI query and reach the fragment only when non-null.
     */
    private var rootCommentId: String? = null
    private var replyCommentId: String? = null

    /**
     * Each assignment immediately refreshes the name text and starts a Picasso avatar load.
     * Because the placeholder and the error image are both avatar_background, the avatar looks the
     * same while loading and after a failed load. updateFollowButton and openAuthorProfile read
     * this value, so it should be set before they run.
     */
    var author: AuthorInfoDTO? = null
        set(value) {
            field = value
            authorName.text = value?.name
            Picasso.with(this).load(value?.avatarUrl).placeholder(R.drawable.avatar_background)
                .error(R.drawable.avatar_background).into(authorAvatar)
        }
    /**
     * Read only by getValLab, where a null value yields the content type "0".
     */
    @JvmField var noteInfo: NoteInfoDTO? = null
    var clickAction: (() -> Unit)? = null
    /**
     * Holds the runtime-generated id of the fragment container so showCommentFragment can target
     * it after onCreate's locals are gone.
     */
    private var rootContainerId: Int = 0

    override fun getCid(): String {
        // A fixed page identifier returned for the statistics page interface.
        return "c_yum_dmpa8y7j"
    }

    override fun isTrackingEnabled(): Boolean = false

    /**
     * Builds the statistics parameters, replacing missing values so the map never holds nulls. For
     * example, with noteId "42" and noteInfo null, it returns {"custom": {"content_id": "42",
     * "content_type": "0"}}; with noteId null, content_id becomes "".
     */
    override fun getValLab(): Map<String, Any> {
        val noteIdValue = noteId ?: ""
        val contentType = noteInfo?.contentType ?: "0"
        val params = mapOf(
            "content_id" to noteIdValue,
            "content_type" to contentType
        )
        return mutableMapOf<String, Any>("custom" to params)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called right after super.onCreate with this activity's page-info key. The page-disappear
        // event for this screen is sent from onPause, and only when reportOnPause is true.
        Statistics.disableAutoPD(AppUtil.generatePageInfoKey(this))

        rootFrame =
            FrameLayout(this).apply {
                layoutParams =
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                setBackgroundColor(Color.WHITE)
            }

        // A vertical column: the fixed-height top bar first, then rootContainer, which takes all
        // remaining height through its weight.
        val contentContainer =
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams =
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
            }

        val topBar =
            LinearLayout(this).apply {
                id = View.generateViewId()
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        SizeUtils.toPx(88)
                    )
                setBackgroundColor(Color.WHITE)
            }
        backButton =
            ImageView(this).apply {
                id = View.generateViewId()
                layoutParams =
                    LinearLayout.LayoutParams(SizeUtils.toPx(60), SizeUtils.toPx(60)).apply {
                        leftMargin = SizeUtils.toPx(30)
                    }
                setImageResource(R.drawable.common_back)
                // Resolves the theme's borderless selectable-background attribute into a drawable
                // resource id, giving the back button the theme's touch feedback without a
                // background shape.
                val outValue = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackgroundBorderless,
                    outValue,
                    true
                )
                setBackgroundResource(outValue.resourceId)
                contentDescription = "返回"
            }
        topBar.addView(backButton)

        // Zero width with weight 1 makes this block absorb all spare width, which pushes the
        // follow and share controls to the right edge.
        val centerLayout =
            LinearLayout(this).apply {
                layoutParams =
                    LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
        // Stacks the badge over the avatar's bottom-end corner; clipping is turned off so the
        // badge is not cut off at the frame's bounds.
        FrameLayout(this).apply {
            layoutParams =
                LinearLayout.LayoutParams(
                    SizeUtils.toPx(72),
                    SizeUtils.toPx(72)
                ).apply { leftMargin = SizeUtils.toPx(16) }
            clipChildren = false
            clipToPadding = false
            authorAvatar =
                ImageView(this@NoteDetailActivity).apply {
                    id = View.generateViewId()
                    layoutParams =
                        FrameLayout.LayoutParams(SizeUtils.toPx(72), SizeUtils.toPx(72))
                    setImageResource(R.drawable.avatar_background)
                    setBackgroundResource(R.drawable.avatar_background)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // Clips the image to the outline of its background drawable, so a loaded
                    // picture takes the same shape as avatar_background.
                    clipToOutline = true
                    contentDescription = "用户头像"
                }
            addView(authorAvatar)

            verifyBadge =
                ImageView(this@NoteDetailActivity).apply {
                    id = View.generateViewId()
                    layoutParams =
                        FrameLayout.LayoutParams(SizeUtils.toPx(28), SizeUtils.toPx(28)).apply {
                            gravity = Gravity.END or Gravity.BOTTOM
                        }
                    setImageResource(R.drawable.home_recommend_icon)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    visibility = View.GONE
                    contentDescription = "认证图标"
                }
            addView(verifyBadge)
        }.also {
            centerLayout.addView(it)
        }

        authorName =
            TextView(this).apply {
                id = View.generateViewId()
                layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        SizeUtils.toPx(42)
                    ).apply { leftMargin = SizeUtils.toPx(16) }
                text = "用户昵称"
                setTextColor(getColor(R.color.primary_text))
                setTypeface(null, Typeface.BOLD)
                gravity = Gravity.CENTER_VERTICAL
                setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(30).toFloat())
            }
        centerLayout.addView(authorName)
        topBar.addView(centerLayout)

        // Starts hidden; only updateFollowButton makes it visible, and only when the author is not
        // the current user.
        followButton =
            TextView(this).apply {
                id = View.generateViewId()
                layoutParams =
                    LinearLayout.LayoutParams(
                        SizeUtils.toPx(144),
                        SizeUtils.toPx(58)
                    ).apply {
                        leftMargin = SizeUtils.toPx(16)
                        rightMargin = SizeUtils.toPx(30)
                    }
                text = "关注"
                setTextColor(getColor(R.color.brand_highlight))
                gravity = Gravity.CENTER
                setBackgroundResource(R.drawable.follow_button_unfollowed)
                isClickable = true
                isFocusable = true
                visibility = View.GONE
                setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(26).toFloat())
            }
        topBar.addView(followButton)

        // Starts hidden until updateFollowButton runs.
        shareButton =
            ImageView(this).apply {
                id = View.generateViewId()
                layoutParams =
                    LinearLayout.LayoutParams(
                        SizeUtils.toPx(60),
                        SizeUtils.toPx(60)
                    ).apply { rightMargin = SizeUtils.toPx(30) }
                setImageResource(R.drawable.share_outline)
                val outValue = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackgroundBorderless,
                    outValue,
                    true
                )
                setBackgroundResource(outValue.resourceId)
                contentDescription = "分享"
                visibility = View.GONE
            }
        topBar.addView(shareButton)

        contentContainer.addView(topBar)

        // Zero height with weight 1 fills the space under the top bar; the generated id is what
        // the fragment transaction uses to find this container.
        val rootContainer =
            FrameLayout(this).apply {
                id = View.generateViewId()
                layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        1f
                    )
            }
        contentContainer.addView(rootContainer)
        rootFrame.addView(contentContainer)

        // Stays hidden until attachCommentInputPanel runs; its first child is the dimming layer,
        // and any panel is added on top of it.
        commentInputOverlay =
            FrameLayout(this).apply {
                layoutParams =
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                visibility = View.GONE
            }
        // The dimming layer is clickable, so taps on the dimmed area are consumed here and do not
        // reach the screen underneath.
        View(this).apply {
            layoutParams =
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            setBackgroundColor(getColor(R.color.dim_bg))
            isClickable = true
            isFocusable = true
            alpha = 0.4f
            setOnClickListener(ViewActionClickListener(this@NoteDetailActivity, 7))
        }.also {
            commentInputOverlay.addView(it)
        }

        setContentView(rootFrame)
        // The overlay is attached to the decor view so it can cover the whole window.
        (window.decorView as ViewGroup).addView(commentInputOverlay, ViewGroup.LayoutParams(-1, -1))
        // Saved for showCommentFragment, because rootContainer is a local variable.
        rootContainerId = rootContainer.id

        // Only the query string is read, so a URI without these parameters leaves rootCommentId
        // and replyCommentId null and sets noteId to null.
        intent.data?.let { uri ->
            noteId = uri.getQueryParameter("noteId")
            rootCommentId = uri.getQueryParameter("rootCommentId")
            replyCommentId = uri.getQueryParameter("replyCommentId")
        }
        val resolvedNoteId = noteId
        // The overlay is already attached to the decor view at this point; finishing here still
        // runs onDestroy, which removes it. Returning skips the listener setup and the fragment
        // commit.
        if (resolvedNoteId.isNullOrEmpty()) {
            LogHelper.log("NoteDetailActivity", "noteId 为空")
            finish()
            return
        }

        // Listeners are wired only after a usable noteId has been confirmed, so an activity that
        // is finishing never reacts to taps.
        backButton.setOnClickListener(ActionClickListener(this, 7))
        authorAvatar.setOnClickListener(CommandClickListener(this, 7))
        authorName.setOnClickListener(
            com.fenrevik.aiyum.page.album.component.ActionClickListener(this, 5)
        )
        followButton.setOnClickListener(ViewClickDispatcher(this, 10))
        shareButton.setOnClickListener(SwitchClickListener(this, 13))

        showCommentFragment(
            noteId = resolvedNoteId,
            rootCommentId = rootCommentId,
            replyCommentId = replyCommentId
        )
    }

    /**
     * Detaches the overlay from the decor view before the activity is torn down; the safe cast
     * makes this do nothing if the overlay has no parent.
     */
    override fun onDestroy() {
        (commentInputOverlay.parent as? ViewGroup)?.removeView(commentInputOverlay)
        super.onDestroy()
    }

    /**
     * Packs the note id and any non-null comment ids into the fragment's arguments. Null ids are
     * omitted rather than stored, so the fragment sees the keys as absent. The fragment then
     * replaces whatever occupies the container.
     */
    private fun showCommentFragment(
        noteId: String,
        rootCommentId: String?,
        replyCommentId: String?
    ) {
        val fragment = NoteDetailFragment()
        val args = Bundle()
        args.putString("arg_note_id", noteId)
        if (rootCommentId != null) {
            args.putString("arg_root_comment_id", rootCommentId)
        }
        if (replyCommentId != null) {
            args.putString("arg_reply_comment_id", replyCommentId)
        }
        fragment.arguments = args
        // commit() is asynchronous, so the fragment is not attached by the time onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(rootContainerId, fragment, null)
            .commit()
    }

    /**
     * Always reveals share. It hides follow when the author is the current user; otherwise it
     * chooses the label, background and color from followStatus.
     */
    fun updateFollowButton(followStatus: Int?) {
        // Called once the note has loaded: its menu (share, and edit/delete on your own note) opens now.
        shareButton.visibility = View.VISIBLE
        // Depends on author having been assigned before this call, because the check uses author's
        // yumUserId.
        val isMine = AccountManager.INSTANCE.isUserId(author?.yumUserId)
        if (isMine) {
            followButton.visibility = View.GONE
            return
        }

        followButton.visibility = View.VISIBLE
        // A null status is treated as 0 and falls into the else branch, which shows the default
        // unfollowed label and style.
        when (followStatus ?: 0) {
            // Status 2 keeps the unfollowed background and highlight color but uses a different
            // label.
            2 -> {
                followButton.text = "回关"
                followButton.setBackgroundResource(R.drawable.follow_button_unfollowed)
                followButton.setTextColor(getColor(R.color.brand_highlight))
            }

            1, 3 -> {
                // Statuses 1 and 3 share the followed background and primary text color and differ
                // only in the label; for example, 3 picks the first label and 1 picks the second.
                followButton.text = if (followStatus == 3) "互相关注" else "已关注"
                followButton.setBackgroundResource(R.drawable.follow_button_followed)
                followButton.setTextColor(getColor(R.color.primary_text))
            }

            else -> {
                followButton.text = "关注"
                followButton.setBackgroundResource(R.drawable.follow_button_unfollowed)
                followButton.setTextColor(getColor(R.color.brand_highlight))
            }
        }
    }

    /**
     * Shows a toast and stops if author or its yumUserId is null; otherwise it dispatches the URI
     * built by PortalLinks.guestOrMe for that user.
     */
    fun openAuthorProfile() {
        val yumUserId = author?.yumUserId
        if (yumUserId == null) {
            Toast.makeText(this, "用户信息不完整", Toast.LENGTH_SHORT).show()
            return
        }
        YumPortal.dispatch(
            this,
            PortalLinks.guestOrMe(yumUserId, null, null).toUri()
        )
    }

    /**
     * Shows the overlay on every call. A view can have only one parent, and adding one that
     * already has a parent throws IllegalStateException, so the panel is first removed from any
     * previous parent and then added full-width at the bottom.
     */
    fun attachCommentInputPanel(panel: View) {
        commentInputOverlay.visibility = View.VISIBLE
        // Uses identity checks: the add is skipped only when this exact panel is both the
        // remembered one and already inside the overlay.
        if (attachedPanel === panel && panel.parent === commentInputOverlay) return
        (panel.parent as? ViewGroup)?.removeView(panel)
        attachedPanel = panel
        commentInputOverlay.addView(
            panel,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
        )
    }

    override fun onPause() {
        super.onPause()
        // Because onCreate disables automatic page-disappear reporting, this gated call is the
        // screen's only page-exit report.
        if (reportOnPause) {
            StatisticsReporter.reportPageExit(this)
        }
    }

    companion object {
        const val NO_VALUE = 0
    }
}
