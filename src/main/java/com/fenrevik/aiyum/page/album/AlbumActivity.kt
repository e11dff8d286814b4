/*
 * Shows one album: builds the whole view tree in code, reads an album id from the launching link
 * and requests its detail, or opens a draft handed over by the album editor straight in editing
 * mode. Once a model exists, bindAlbum wires it into the navbar, action bar, order sheet, comment
 * sheet and list adapter, then swaps the loading shade for the list. After that, any change of the
 * fast or sort filter calls loadAlbumDetail, whose response replaces the model's POI list, which
 * the adapter observes. The integer sheetState records which overlay is open, and
 * handleBackPressed reads it. Most clicks are handed to small action objects built from this
 * activity and an integer selector.
 */
package com.fenrevik.aiyum.page.album

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.album.AlbumDTO
import com.fenrevik.aiyum.extension.palette
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.feature.dialog.YumConfirmDialog
import com.fenrevik.aiyum.feature.share.ShareManager
import com.fenrevik.aiyum.feature.share.ShareParams
import com.fenrevik.aiyum.foundation.ui.ActionItem
import com.fenrevik.aiyum.foundation.ui.ActionSheet
import com.fenrevik.aiyum.app.launcher.ScreenScaleLaunchTask
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import com.fenrevik.aiyum.operation.AlbumClient
import com.fenrevik.aiyum.page.album.component.AlbumActionBar
import io.reactivex.functions.Consumer
import com.fenrevik.aiyum.page.album.component.AlbumReplyView
import com.fenrevik.aiyum.page.album.component.AlbumHeaderView
import com.fenrevik.aiyum.page.album.component.AlbumActionHandler
import com.fenrevik.aiyum.page.album.component.AlbumSheetView
import com.fenrevik.aiyum.page.album.component.RestaurantSortBar
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity
import com.fenrevik.aiyum.page.album.create.AlbumCreateDraft
import com.fenrevik.aiyum.page.album.model.AlbumMode
import com.fenrevik.aiyum.page.album.model.AlbumSource
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel as AlbumModel
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel as PoiModel
import com.fenrevik.aiyum.page.comment.CommentInputView
import com.fenrevik.aiyum.page.comment.CommentActionHandler
import com.fenrevik.aiyum.feature.dialog.DialogActionLambda
import com.fenrevik.aiyum.feature.note.ListFlexBuilder
import com.fenrevik.aiyum.feature.note.NoteFlexBuilder
import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import java.lang.ref.WeakReference

@PortalHost("album")
class AlbumActivity : FragmentActivity(), StatisticsPage {
    /**
     * The bound album. It is null until a model is bound, and handleClick, handleActionClick,
     * enterEditMode, cancelEditMode and loadAlbumDetail all return at once while it is null.
     */
    @JvmField
    var viewModel: AlbumModel? = null
    @JvmField
    var shouldAutoScroll = true
    @JvmField
    var initialized = false
    /**
     * Which overlay is open: 0 for none, 1 for the order sheet (set by the adapter's primary
     * button), 2 for the comment sheet (set by showCommentSheet). handleBackPressed uses it to
     * decide what a back press closes.
     */
    @JvmField
    var sheetState = INITIAL_STATE
    @JvmField
    var pendingItems = ArrayList<Any>()
    @JvmField
    var displayItems = ArrayList<Any>()

    /**
     * Every view below is assigned inside onCreate's layout block, so reading any of them before
     * setContentView has run throws UninitializedPropertyAccessException.
     */
    lateinit var loadingShade: FrameLayout
    lateinit var auditFailedView: LinearLayout
    lateinit var deletedView: LinearLayout
    lateinit var navbar: AlbumHeaderView
    lateinit var recycler: RecyclerView
    lateinit var actionBar: AlbumActionBar
    lateinit var maskView: FrameLayout
    lateinit var orderSheet: AlbumSheetView
    lateinit var commentSheet: AlbumReplyView
    lateinit var commentInput: CommentInputView
    lateinit var mapEntryButton: ImageView

    /**
     * Created in onCreate right after the layout. foldSheet and bindAlbum read it, so neither may
     * run before that point.
     */
    lateinit var adapter: AlbumAdapter

    /**
     * Height of the bottom action bar. It is also the bottom margin of the list and the comment
     * sheet, so both end where the bar begins, and it is the base of the map button's bottom
     * margin.
     */
    @JvmField
    val actionBarHeight = SizeUtils.toPx(114)

    @JvmField
    var pendingOffset: Int = 0
    @JvmField
    var actionBarIsWhite: Boolean = false

    /**
     * Kept so that onDestroy can remove the layout listener from the same content view it was
     * added to.
     */
    @JvmField
    var contentView: View? = null

    /**
     * The KeyboardVisibilityListener that onCreate installs on the content view. onDestroy removes
     * it and sets this back to null.
     */
    @JvmField
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    @JvmField
    var isKeyboardVisible = false
    @JvmField
    var keyboardHeight = 0

    /** Set to skip the next scroll event of the list (AlbumScrollListener clears it). */
    @JvmField
    var ignoreNextScroll = false
    /** Set to skip the next album update (ActionFunction 1 clears it). */
    @JvmField
    var ignoreNextUpdate = false

    /** Poi ids whose card exposure, and whose status exposure, were already reported. */
    @JvmField
    val exposedPoiIds = HashSet<String>()
    @JvmField
    val statusExposedPoiIds = HashSet<String>()

    // 导航栏高度包含状态栏高度
    val navbarHeight: Int
        get() = SizeUtils.toPx(88) + SystemBarUtils.getStatusBarHeight(baseContext)

    /**
     * Constant page identifier returned to StatisticsPage.
     */
    override fun getCid(): String = "c_yum_skjn4qxx"

    /**
     * Statistics labels for the page: the bound album's id, or an empty id before any model is
     * bound, with a fixed album_type of "0", all nested under the "custom" key.
     */
    override fun getValLab(): Map<String, Any>? {
        val id = viewModel?.albumId ?: ""
        val custom = mapOf("album_id" to id, "album_type" to "0")
        return mapOf<String, Any>("custom" to custom)
    }

    /**
     * INITIAL_STATE is the "no overlay" value of sheetState. REQUEST_CODE is the code
     * onActivityResult checks for the editor's result.
     */
    companion object {
        const val INITIAL_STATE = 0
        const val CLASS_INIT = 0
        const val REQUEST_CODE = 1001
    }

    /**
     * Closes the order sheet and undoes what the adapter's primary button did: sheetState goes
     * back to 0, the footer folds and nested scrolling is enabled again. It also clears any touch
     * and scroll-change listener on the list. The sheet is hidden with INVISIBLE, which is enough
     * for the list's scroll check, since that check only compares against VISIBLE.
     */
    private fun foldSheet() {
        sheetState = 0
        adapter.footerView?.let { it.fold = true }
        orderSheet.visibility = View.INVISIBLE
        recycler.isNestedScrollingEnabled = true
        recycler.isFocusable = true
        recycler.setOnTouchListener(null)
        recycler.setOnScrollChangeListener(null)
    }

    // 打开一个输入框，focus上去并显示键盘。
    fun showCommentInput(hint: String) {
        // Focus is requested first and the keyboard is asked for with SHOW_IMPLICIT. The input
        // becomes visible last. hideCommentInput reverses these steps.
        commentInput.setHint(hint)
        commentInput.inputEdit.requestFocus()
        val inputMethodManager = (commentInput.context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        inputMethodManager.showSoftInput(commentInput.inputEdit, InputMethodManager.SHOW_IMPLICIT)
        commentInput.visibility = View.VISIBLE
    }

    /**
     * Sets state 2 so that a back press dismisses the sheet. Visibility is switched in the start
     * actions so the views are shown before they animate. Over 100 ms the mask fades to 0.4 and
     * the sheet slides back to translationY 0, which undoes the offset and alpha that
     * dismissCommentSheet leaves behind.
     */
    private fun showCommentSheet() {
        sheetState = 2
        maskView.animate()
                .withStartAction { maskView.visibility = View.VISIBLE }
                .alpha(0.4f)
                .setDuration(100).start()
        commentSheet.animate()
                .withStartAction { commentSheet.visibility = View.VISIBLE }
                .translationY(0f)
                .setDuration(100).start()
    }

    /**
     * Steps in order: build the layout, run ScreenScaleLaunchTask, create the adapter, install the
     * keyboard listener, request the linked album, open an editor draft if one was passed, then
     * make the status bar transparent. Views stack by elevation: navbar 1, mask and comment sheet
     * 2, action bar, order sheet, map button and comment input 3.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(UI {
            frameLayout {
                // The back button finishes the page. The other three navbar buttons each run their
                // own action object with selector 0.
                navbar = ankoView({ AlbumHeaderView(it) }, theme = 0) {
                    elevation = 1f
                    onBackButtonClickedListener = { finish() }
                    onActionButtonClickedListener = { AlbumDeferredAction(this@AlbumActivity, 0).invoke() }
                    onEditButtonClickedListener = { AlbumFactoryFunction(this@AlbumActivity, 0).invoke() }
                    onSaveButtonClickedListener = { AlbumMenuAction(this@AlbumActivity, 0).invoke() }
                }.lparams {
                    width = matchParent
                    // navbarHeight adds the status bar height, because the status bar is made
                    // transparent at the end of onCreate and the navbar draws beneath it.
                    height = navbarHeight
                }

                // The list stays INVISIBLE until bindAlbum shows it. Its bottom margin keeps the
                // last rows above the action bar.
                recycler = ankoView({ RecyclerView(it) }, theme = 0) {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                            return false
                        }

                        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

                        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
                    })
                    addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(adapterView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(adapterView, newState)

                            // Any scroll-state change, including the start of a drag, folds an
                            // order sheet that is open.
                            if (orderSheet.visibility == View.VISIBLE) {
                                foldSheet()
                            }
                        }
                    })
                    visibility = View.INVISIBLE
                }.lparams {
                    width = matchParent
                    height = matchParent
                    bottomMargin = actionBarHeight
                }

                // The bar stays INVISIBLE until bindAlbum.
                actionBar = ankoView({ AlbumActionBar(it) }, theme = 0) {
                    elevation = 3f
                    setOnCommentInputClickedListener {
                        // The reply target is cleared before the input opens, so that a send from
                        // the bar posts a new album comment rather than a reply.
                        commentSheet.replyTargetId = null
                        showCommentInput("评论")
                    }
                    setOnCommentButtonClickedListener { showCommentSheet() }
                    visibility = View.INVISIBLE
                }.lparams {
                    width = matchParent
                    height = actionBarHeight
                    gravity = Gravity.BOTTOM
                }

                // Opens the album's POIs on the album map. It shows once an album is bound and
                // floats above the action bar's right end.
                mapEntryButton = imageView {
                    elevation = 3f
                    imageResource = R.drawable.homepage_map
                    visibility = View.GONE
                    setOnClickListener { handleClick() }
                }.lparams {
                    width = SizeUtils.toPx(96)
                    height = SizeUtils.toPx(96)
                    gravity = Gravity.BOTTOM or Gravity.END
                    // Sits SizeUtils.toPx(30) above the top edge of the action bar and the same
                    // distance in from the right edge.
                    bottomMargin = actionBarHeight + SizeUtils.toPx(30)
                    rightMargin = SizeUtils.toPx(30)
                }

                // A dim layer behind the comment sheet. It is clickable, so taps do not reach the
                // list, and a tap closes the sheet. At elevation 2 it covers the navbar and list
                // but stays under the action bar. It starts GONE at alpha 0.4.
                maskView = frameLayout {
                    elevation = 2f
                    backgroundColor = Color.BLACK
                    alpha = 0.4f
                    isClickable = true
                    setOnClickListener { dismissCommentSheet() }
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                    visibility = View.GONE
                }

                // The sheet spans from SizeUtils.toPx(300) below the status bar down to the top of
                // the action bar. Closing it dismisses it, and a reply opens the input with a
                // reply hint built from the callback's argument.
                commentSheet = ankoView({ AlbumReplyView(it) }, theme = 0) {
                    elevation = 2f
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent).apply {
                        topMargin = SizeUtils.toPx(300) + SystemBarUtils.getStatusBarHeight(context)
                        bottomMargin = actionBarHeight
                    }
                    visibility = View.GONE
                    onCloseListener = { dismissCommentSheet() }
                    onReplyListener = { showCommentInput("回复：$it") }
                }

                // Placed below the navbar and the sort bar. Both complete and cancel simply fold
                // it.
                orderSheet = ankoView({ AlbumSheetView(it) }, theme = 0) {
                    elevation = 3f
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent).apply {
                        topMargin = navbarHeight + RestaurantSortBar.sortBarHeight
                    }
                    visibility = View.GONE
                    onCompleteListener = { foldSheet() }
                    onCancelListener = { foldSheet() }
                }

                // A full-screen input above everything else. Cancel clears focus, hides the
                // keyboard and hides the view.
                commentInput = ankoView({ CommentInputView(it) }, theme = 0) {
                    elevation = 3f
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                    visibility = View.GONE
                    onCancelListener = {
                        hideCommentInput()
                    }
                    // Posts the reply chosen in the comment sheet, or else a new album comment, and
                    // hides the input (ListFlexBuilder 1).
                    onSendListener = { ListFlexBuilder(this@AlbumActivity, 1).invoke(it) }
                }

                // Visible from the start and hidden by bindAlbum. It has no elevation, so the
                // elevated navbar draws above it while loading.
                loadingShade = frameLayout {
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                    backgroundColor = Color.WHITE
                    visibility = View.VISIBLE

                    progressBar {
                        isIndeterminate = true
                    }.lparams {
                        gravity = Gravity.CENTER
                        width = SizeUtils.toPx(100)
                        height = SizeUtils.toPx(100)
                    }
                }

                // A full-screen white placeholder for an album under review: a centered image
                // above a message. It starts GONE.
                auditFailedView = linearLayout {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                    backgroundColor = Color.WHITE
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                    visibility = View.GONE

                    imageView {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        imageResource = R.drawable.duck_nopass
                    }.lparams {
                        width = SizeUtils.toPx(400)
                        height = SizeUtils.toPx(400)
                    }

                    textView {
                        text = "该专辑正在审核中，请稍后查看"
                        setTextSizeDp(30)
                        textColor = context.palette.secondaryTextColor()
                        setTypefaceStyle(400)
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        topMargin = SizeUtils.toPx(74)
                    }
                }

                // The same layout as the review placeholder, for a deleted album. It starts GONE.
                deletedView = linearLayout {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                    backgroundColor = Color.WHITE
                    layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                    visibility = View.GONE

                    imageView {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        imageResource = R.drawable.duck_cascade
                    }.lparams {
                        width = SizeUtils.toPx(400)
                        height = SizeUtils.toPx(400)
                    }

                    textView {
                        text = "该专辑已删除"
                        setTextSizeDp(30)
                        textColor = context.palette.secondaryTextColor()
                        setTypefaceStyle(400)
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        topMargin = SizeUtils.toPx(74)
                    }
                }
            }
        }.view)
        ScreenScaleLaunchTask().execute(application)

        adapter = AlbumAdapter().apply {
            // Opens the order sheet: state 1, footer unfolded, sheet visible, nested scrolling
            // off. foldSheet reverses each of these steps.
            onPrimaryButtonClick = {
                sheetState = 1
                footerView?.let { it.fold = false }
                orderSheet.visibility = View.VISIBLE
                recycler.isNestedScrollingEnabled = false
            }
            onFoldListener = { foldSheet() }
            onCommentClickListener = { showCommentSheet() }
            // Editing: add restaurants (from the sort bar or the empty list), reorder them, edit
            // a recommendation. Viewing: a POI card opens its page, the author row the profile.
            onSecondaryButtonClick = { AlbumLambda(this@AlbumActivity, 0).invoke() }
            onAddClick = { AlbumLambda(this@AlbumActivity, 0).invoke() }
            onTertiaryButtonClick = { PoiListAction(this@AlbumActivity, 0).invoke() }
            onRecommendationClick = { AlbumUpdateDispatcher(this@AlbumActivity, 0).invoke(it) }
            onPoiClick = { DialogActionLambda(this@AlbumActivity, 1).invoke(it) }
            onHeaderClick = { AlbumDispatchAction(this@AlbumActivity, 0).invoke() }
            onCloseClick = { AlbumLayoutAction(this@AlbumActivity, 0).invoke() }
        }
        recycler.adapter = adapter

        // The global layout listener goes on the root content view so it sees the whole window's
        // layout changes, such as the keyboard resizing it.
        val content = findViewById<View>(android.R.id.content)
        contentView = content
        layoutListener = KeyboardVisibilityListener(this)
        content?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

        // 解析跳转链接中的专辑 id 并请求专辑详情
        val data = intent.data
        // The link authority must match a known PortalLink.Route. Unknown query names and names without
        // a value are dropped. The detail is requested only when an album id is present; otherwise
        // the loading shade stays up.
        if (data != null) {
            val authority = data.authority
            // The first Route whose path equals the authority is chosen. An authority with no
            // match yields no portal, so no request is made.
            val host = PortalLink.Route.values().firstOrNull { it.path == authority }
            val portal = if (host == null) {
                null
            } else {
                PortalLink(host).apply {
                    for (name in data.queryParameterNames) {
                        // Only query names that match a QueryKey are kept. For example, a link
                        // with two names of which only one matches puts a single entry in params.
                        val param = PortalLink.QueryKey.values().firstOrNull { it.queryName == name }
                        // Uri.getQueryParameter returns the first value of a repeated name, so
                        // later duplicates are ignored.
                        val value = data.getQueryParameter(name)
                        if (param != null && value != null) {
                            params[param] = value
                        }
                    }
                }
            }
            portal?.params?.get(PortalLink.QueryKey.ALBUM_ID)?.let { albumId ->
                val albumDetail = AlbumClient.service.getAlbumDetail(albumId, null, null)
                albumDetail.enqueue(AlbumCallback(this))
            }
        }

        // The album editor hands a new album on here (AlbumCreateActivity's CREATING mode): the
        // page opens it in EDITING, with no POIs yet; the navbar's save creates it.
        (intent.getSerializableExtra(AlbumCreateActivity.EXTRA_MODEL) as? AlbumCreateDraft)?.let { draft ->
            val model = AlbumModel()
            applyDraft(model, draft)
            model.albumType = AlbumSource.USER
            model.authorModel = UserProfile.fromCurrentUser()
            // Setting an empty list before bindAlbum means the adapter's POI observer receives it
            // as soon as it is registered.
            model.pois.value = ArrayList()
            // Must be assigned before enterEditMode, which returns at once while viewModel is
            // null.
            viewModel = model
            bindAlbum(model)
            enterEditMode()
        }

        // Done after the layout exists. The navbar and comment sheet heights already allow for the
        // status bar.
        SystemBarUtils.setTransparentStatusBar(this)
    }

    /** The album editor's fields, in the slots AlbumLayoutAction fills the draft from. */
    private fun applyDraft(model: AlbumModel, draft: AlbumCreateDraft) {
        // Only these four fields are overwritten. POIs, author and mode stay as they are.
        model.title.value = draft.description
        model.description.value = draft.coverUrl
        model.coverImageUrl = draft.subtitle
        model.themeColor.value = draft.themeColor
    }

    /** The album editor's result for the bound album (AlbumLayoutAction asks for it with REQUEST_CODE). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val draft = data?.getSerializableExtra(AlbumCreateActivity.EXTRA_MODEL) as? AlbumCreateDraft
        val model = viewModel
        // All four conditions must hold. A cancelled result, a missing draft or no bound album
        // leaves the page unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && draft != null && model != null) {
            applyDraft(model, draft)
            // The list is redrawn from the updated model without a new request.
            adapter.notifyDataSetChanged()
        }
    }

    /** The map entry button: opens the album's POIs on the album map once an album is bound. */
    fun handleClick() {
        val model = viewModel ?: return
        // Builds an ALBUM_MAP link that carries the bound album's id and hands its URI to
        // YumPortal.
        val link = PortalLink(PortalLink.Route.ALBUM_MAP).addParam(PortalLink.QueryKey.ALBUM_ID, model.albumId)
        YumPortal.dispatch(this, link.toUri())
    }

    /**
     * The navbar's more button: an action sheet to share the album and, for its author, to delete
     * it after a confirmation (AlbumDeleteDialogListener sends the request).
     */
    fun handleActionClick() {
        val model = viewModel ?: return
        // Share is always the first item. Delete is added only when the author is the current
        // user.
        val items = arrayListOf(ActionItem.create("分享", Runnable { shareAlbum(model) }))
        if (model.authorModel.isSelf) {
            items.add(ActionItem.create("删除", Runnable {
                // The colors are read when the delete item is tapped, not when the sheet is built.
                val colors = toContextColors()
                YumConfirmDialog.showConfirm(this, "确定删除该专辑吗？", "取消", "删除",
                        colors.primaryTextColor(), colors.dangerColor(), AlbumDeleteDialogListener(this))
            }))
        }
        ActionSheet.showActionSheet(this, null, items)
    }

    /** Opens the share panel for the album. */
    fun shareAlbum(model: AlbumModel) {
        ShareManager.getInstance().shareContent(this, ShareParams().apply {
            type = 4
            album = model
        })
    }

    /** The "re-edit" link of an album that failed review: the author edits it again. */
    fun handleAuditEditClick() {
        enterEditMode()
    }

    /**
     * Wires one model into every part of the page. Observers are added with observeForever, so
     * they are not tied to this activity's lifecycle. The last two observers start a detail
     * request right away for any filter that already holds a value, so a single bind can start up
     * to two requests.
     */
    fun bindAlbum(model: AlbumModel) {
        navbar.apply {
            this.model = model
            model.title.observeForever { AlbumActionHandler(this, 0).invoke(it) }
            actionButtonContainer.visibility = View.VISIBLE
            // The author gets the edit button.
            applyMode(model.mode)
        }
        // The header's audit "re-edit" link asks for a mode through the model.
        model.onModeRequest = { if (it == AlbumMode.EDITING) enterEditMode() else cancelEditMode() }

        actionBar.apply {
            albumModel = model
            // Each state object is pushed once with its current value, then updates through its
            // consumer.
            model.likeInfo?.let { likeState ->
                likeState.consumer = Consumer { setLikeStatus(it) }
                setLikeStatus(likeState.value)
            }
            model.subscribeInfo?.let { collectState ->
                // The collect state is the favorite flag and its count, each held apart.
                collectState.favorite.consumer = Consumer { setCollectStatus(collectState.snapshot()) }
                collectState.count.consumer = Consumer { setCollectStatus(collectState.snapshot()) }
                setCollectStatus(collectState.snapshot())
            }
            model.commentInfo?.let { commentState ->
                commentState.consumer = Consumer { setCommentCount(it) }
                setCommentCount(commentState.value)
            }
        }

        // 按专辑的排序列表重建排序选项
        orderSheet.apply {
            viewModel = model
            // Option views from an earlier bind are removed from the container before the list is
            // cleared, so binding again does not duplicate rows.
            for (itemView in items) {
                container.removeView(itemView)
            }
            items.clear()
            // One OptionView per sort filter, in the model's order, titled with the filter's
            // value.
            for (order in model.sortFilters) {
                val itemView = OptionView(context)
                itemView.model = order
                itemView.titleText.text = order.value
                itemView.onClickListener = { AlbumDispatchFunction(this, 1).invoke(it) }
                items.add(itemView)
                container.addView(itemView)
            }
            model.selectedSortFilter.observeForever { NoteFlexBuilder(this, 1).invoke(it) }
            requestLayout()
        }

        commentSheet.apply {
            album = model
            // The count is written once here and falls back to 0 when the album has no comment
            // info, giving "专辑评论 0 条".
            titleView.text = "专辑评论 ${model.commentInfo?.value ?: 0} 条"
            // Points the list at the album; it builds its adapter and loads the comments.
            commentList.bindSubject(model.albumId, CommentActionHandler.SubjectType.ALBUM)
        }

        adapter.apply {
            albumViewModel = model
            // Any change to pois is handed to the adapter's POI list (AlbumUpdateDispatcher 1).
            model.pois.observeForever { AlbumUpdateDispatcher(this, 1).invoke(it) }
            notifyDataSetChanged()
        }

        // The page's content replaces the loading shade only after the model is fully wired.
        loadingShade.visibility = View.GONE
        recycler.visibility = View.VISIBLE
        actionBar.visibility = View.VISIBLE
        mapEntryButton.visibility = View.VISIBLE

        // Example: if the fast filter already holds a value, registering this observer calls
        // loadAlbumDetail at once, and so does the next line for the sort filter.
        model.selectedFastFilter.observeForever { loadAlbumDetail() }

        model.selectedSortFilter.observeForever { loadAlbumDetail() }
    }

    /**
     * Switches the page to editing: the navbar, header, sort bar, list and action bar take the
     * EDITING look and the map entry hides. Saving (finishEditing) switches back once the album
     * is stored.
     */
    fun enterEditMode() {
        // The model's mode is set first, then each part is switched. Header and footer use safe
        // calls because the adapter may not have created them yet.
        val model = viewModel ?: return
        model.mode = AlbumMode.EDITING
        navbar.applyMode(AlbumMode.EDITING)
        adapter.headerView?.setMode(AlbumMode.EDITING)
        adapter.footerView?.setMode(AlbumMode.EDITING)
        adapter.setMode(AlbumMode.EDITING)
        actionBar.setMode(AlbumMode.EDITING)
        mapEntryButton.visibility = View.GONE
    }

    /**
     * Leaves editing without saving: every part takes the VIEWING look again, the map entry shows,
     * and the detail is fetched again so unsaved changes are dropped.
     */
    fun cancelEditMode() {
        // Mirrors enterEditMode with VIEWING and then refetches. loadAlbumDetail replaces only the
        // POI list.
        val model = viewModel ?: return
        model.mode = AlbumMode.VIEWING
        navbar.applyMode(AlbumMode.VIEWING)
        adapter.headerView?.setMode(AlbumMode.VIEWING)
        adapter.footerView?.setMode(AlbumMode.VIEWING)
        adapter.setMode(AlbumMode.VIEWING)
        actionBar.setMode(AlbumMode.VIEWING)
        mapEntryButton.visibility = View.VISIBLE
        loadAlbumDetail()
    }

    /** The navbar's save: creates or edits the album (AlbumUiLambda's save branch). */
    fun finishEditing() {
        AlbumUiLambda(this, 0).invoke()
    }

    /**
     * A back press first closes an open sheet (order sheet in state 1, comment sheet in state 2);
     * returns false when there was none, so the page can finish.
     */
    fun handleBackPressed(): Boolean =
            when (sheetState) {
                1 -> {
                    foldSheet()
                    true
                }
                2 -> {
                    dismissCommentSheet()
                    true
                }
                else -> false
            }

    fun loadAlbumDetail() {
        // The model is captured here, so the response updates this model even if another one is
        // bound before it arrives.
        val viewModel = viewModel ?: return
        // 拼接当前的筛选条件
        val ids = arrayListOf<String?>()
        // The fast filter key comes before the sort key. For example, keys f1 and s2 are sent as
        // "f1,s2", only s2 is sent as "s2", and no selection sends null.
        viewModel.selectedFastFilter.value?.let { ids.add(it.key) }
        viewModel.selectedSortFilter.value?.let { ids.add(it.key) }

        AlbumClient.service.getAlbumDetail(
                viewModel.albumId,
                if (ids.isEmpty()) null else ids.joinToString(","),
                null
        ).enqueue(object : Callback<AlbumDTO> {
            // A failure only shows a short toast. The current POI list stays as it is.
            override fun onFailure(call: Call<AlbumDTO>, t: Throwable) {
                // Results are posted through ThreadUtil before the toast is shown or the model
                // is touched.
                ThreadUtil.runWhenActivityAlive(WeakReference(this@AlbumActivity)) { localActivity ->
                    Toast.makeText(baseContext, "获取专辑失败，请稍后再试", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call<AlbumDTO>, response: Response<AlbumDTO>) {
                ThreadUtil.runWhenActivityAlive(WeakReference(this@AlbumActivity)) { localActivity ->
                    val body: AlbumDTO = response.body() ?: return@runWhenActivityAlive
                    // Each POI model is built from its DTO together with the whole album body. A
                    // null poiList becomes an empty list, so the adapter shows no POIs.
                    viewModel.pois.value = body.poiList?.map { poi ->
                        PoiModel.fromPoiDto(poi, body)
                    } ?: ArrayList()
                }
            }
        })
    }

    /**
     * Removes the keyboard listener from the view tree it was added to, then drops the reference.
     */
    override fun onDestroy() {
        super.onDestroy()

        layoutListener?.let { listener ->
            contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
        layoutListener = null
    }

    /**
     * Resets sheetState. The mask fades to 0 and becomes GONE when done. The sheet drops focus,
     * slides down by its current height and becomes GONE. showCommentSheet animates both back.
     */
    fun dismissCommentSheet() {
        sheetState = INITIAL_STATE
        maskView.animate()
                .alpha(0f)
                .setDuration(100)
                .withEndAction { maskView.visibility = View.GONE }
                .start()
        commentSheet.animate()
                .withStartAction { commentSheet.clearFocus() }
                .translationY(commentSheet.height.toFloat())
                .setDuration(100)
                .withEndAction { commentSheet.visibility = View.GONE }
                .start()
    }

    /**
     * Reverses showCommentInput: focus is cleared, the keyboard is hidden using the edit field's
     * window token, and the input becomes GONE.
     */
    fun hideCommentInput() {
        commentInput.inputEdit.clearFocus()
        val inputMgr = (commentInput.context
                .getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        inputMgr.hideSoftInputFromWindow(commentInput.inputEdit.windowToken, 0)
        commentInput.visibility = View.GONE
    }
}
