/*
 * Builds and runs the note editor screen: a spoon rating, a horizontal photo strip, a short quote
 * field, the note body, scene and companion pickers and a publish button, all created in code from
 * lazily built views. onCreateView nests the views, and onViewCreated sets their layout params,
 * wires the listeners and restores state from the host NotePublishActivity's noteState. When a POI
 * id is present it then starts loading dish suggestions. Picked photos are appended to
 * selectedImages and start background uploads kept in imageUploadFutures. submitNote folds those
 * uploads, the texts, the rating, the scenes and the mate ids into a NotePublishTask handed to
 * onPublishCallback, while spoonRating and the body length together gate the publish controls.
 */
package com.fenrevik.aiyum.page.publish

import com.fenrevik.aiyum.page.album.AlbumActionLambda
import com.fenrevik.aiyum.page.album.AlbumLambda
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.feature.media.ImageUploader
import com.fenrevik.aiyum.feature.media.MediaPicker
import com.fenrevik.aiyum.feature.media.VenusResponseData
import com.fenrevik.aiyum.feature.note.NotePublishTask
import com.fenrevik.aiyum.feature.note.NoteSource
import com.fenrevik.aiyum.feature.note.LivePhotoMeta
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPageProvider
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.UnderlineTextView
import com.fenrevik.aiyum.page.poi.dish.RecommendDishModel
import kotlinx.coroutines.launch
import java.util.concurrent.CompletableFuture
import java.util.function.Consumer

/**
 * Every lazy view below calls requireContext, so none of them may be touched before the fragment
 * is attached.
 */
class NoteEditFragment : Fragment(), StatisticsPageProvider {

    companion object {
        /**
         * Passed as the size argument to each ImageUploader created in preloadImages.
         */
        const val IMAGE_PRELOAD_SIZE = 1200
        /**
         * Upper bound on the body length; updateCharCount reports the excess, e.g. a 10,050
         * character body shows 50.
         */
        const val CHAT_NOTE_MAX_LENGTH = 10_000

        // Placeholder text shown in the empty note editor
        const val NOTE_BODY_HINT = "这家怎么样，给友鸭一点小贴士..."

        /**
         * Converted from dp once, when the companion is initialised; HORIZONTAL_MARGIN is the side
         * inset reused by most children and by setEditMode and toggleInputPanel.
         */
        @JvmField val HORIZONTAL_MARGIN = SizeUtils.dp2px(30)
        val VERTICAL_GAP = SizeUtils.dp2px(30)
        val HEADER_GAP = SizeUtils.dp2px(40)
        /**
         * VERTICAL_GAP plus this height is the base offset that places the quote panel and note
         * body below the strip, both in onViewCreated and in toggleInputPanel.
         */
        val PHOTO_LIST_HEIGHT = SizeUtils.dp2px(158)
        val PUBLISH_BUTTON_HEIGHT = SizeUtils.dp2px(82)
        val BOTTOM_PADDING = SizeUtils.dp2px(12)
    }

    /**
     * Children are added in onCreateView as background, content column, suggestion bar, overlay,
     * so later ones draw on top.
     */
    val rootLayout by lazy { FrameLayout(requireContext()) }
    val backgroundImage by lazy { ImageView(requireContext()) }
    val contentLayout by lazy {
        LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
    }
    val toolbar by lazy { PublishTitleBar(requireContext()) }
    val ratingBar by lazy { NoteRatingView(requireContext()) }
    /**
     * A FrameLayout whose children are placed only by margins, so changing one child's height
     * means updating the offsets in onViewCreated and toggleInputPanel together.
     */
    val editorContainer by lazy { FrameLayout(requireContext()) }
    val imageList by lazy {
        RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }
    }
    /**
     * The result of AlbumActionLambda is cast to UnderlineTextView; the cast throws if another
     * type comes back.
     */
    val quoteInput by lazy { AlbumActionLambda(this, 3).invoke() as UnderlineTextView }
    val titleView by lazy { TextView(requireContext()) }
    val albumEntry by lazy { ImageView(requireContext()) }
    /**
     * Wraps quoteInput so toggleInputPanel can hide the quote with the photo strip.
     */
    val detailsPanel by lazy { LinearLayout(requireContext()).apply { addView(quoteInput) } }
    val noteEditText by lazy { AlbumLambda(this, 1).invoke() as UnderlineTextView }
    val counterText by lazy { TextView(requireContext()) }
    val expandIcon by lazy { ImageView(requireContext()) }
    val sceneSelector by lazy { SceneTagPicker(requireContext()) }
    val mateSelector by lazy { MatePickerView(requireContext()) }
    val publishButton by lazy { Button(requireContext()) }
    /**
     * Starts hidden and is shown by tryExit when there are unsaved changes; quitting finishes the
     * activity, saving stores the draft first and then finishes.
     */
    val loadingOverlay by lazy {
        ActionPanelView(requireContext()).apply {
            visibility = View.GONE
            onQuitAction = { activity?.finish() }
            onSaveAction = {
                saveDraft()
                activity?.finish()
            }
        }
    }
    val dishSuggestBar by lazy {
        DishSuggestBar(requireContext()).apply {
            listener = DishSuggestionListener(this@NoteEditFragment)
        }
    }

    /**
     * Registered on rootLayout's view tree observer in onViewCreated and removed in onDestroyView.
     */
    var layoutListener: KeypadLayoutListener? = null
    /**
     * True while the photo strip and quote panel are hidden and the note body spans the container;
     * only toggleInputPanel flips it.
     */
    @JvmField var collapsed = false
    /**
     * -1 means no rating; publishing is blocked until it is 0 or more, and tryExit treats -1 as
     * nothing entered.
     */
    var spoonRating = -1
    var isLoadingDishes = false
    /**
     * Added to the editor's bottom margin in edit mode so the editor ends above the keyboard and
     * the suggestion bar.
     */
    @JvmField var keyboardHeight = 0
    var lastScrollPosition = 0

    /**
     * Ordered image paths, passed to ImagePickerAdapter by reference, so the adapter's removals
     * and drags act on this list.
     */
    @JvmField val selectedImages = ArrayList<String>()
    val mediaMetas = LinkedHashMap<String, LivePhotoMeta>()
    /**
     * At most one upload per path, started by preloadImages; an entry is dropped when the adapter
     * reports removal, and submitNote copies the rest into the task.
     */
    val imageUploadFutures = LinkedHashMap<String, CompletableFuture<VenusResponseData>>()
    /**
     * Dish names without duplicates, used for highlighting in the note body.
     */
    val dishNames = ArrayList<String>()

    var dishModel: RecommendDishModel? = null
    var suggestedScenes = emptyList<String>()
    @JvmField var imageAdapter: ImagePickerAdapter? = null
    var onPublishCallback: ((NotePublishTask) -> Unit)? = null
    /**
     * The text typed since the last suggestion; DishSuggestionListener replaces it before the
     * cursor and clears it.
     */
    var pendingDishQuery = ""
    /**
     * Its load() is launched in lifecycleScope only after dishModel has been set.
     */
    val eventHandler = DishNameLoader(this)

    /**
     * Clearing focus first lets the focus listeners react before the keyboard is hidden through
     * the root view's window token.
     */
    fun hideKeyboard() {
        activity?.currentFocus?.clearFocus()
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(rootLayout.windowToken, 0)
    }

    /**
     * Text equal to the hint gives ""; otherwise trims every char up to a space, control chars
     * included, e.g. "  good\n" gives "good".
     */
    fun getNoteBody(): String {
        val text = noteEditText.text
        return if (text.toString() == NOTE_BODY_HINT) {
            ""
        } else {
            text.toString().trim { it <= ' ' }
        }
    }

    /**
     * Counts the untrimmed length, so surrounding whitespace counts toward the limit; null text
     * and hint text count as 0.
     */
    fun isTextTooLong(): Boolean {
        val text = noteEditText.text
        val length = text?.let {
            if (it.toString() == NOTE_BODY_HINT) 0 else it.length
        } ?: 0
        return length > CHAT_NOTE_MAX_LENGTH
    }

    /**
     * Album mode may add up to 18 images in total, camera mode one; in both modes the picked paths
     * are appended, the adapter is refreshed and uploads are started.
     */
    fun openMediaPicker(mode: String /* camera|album */) {
        val activity = activity ?: return
        // With 5 images already chosen, album mode asks for at most 13 more.
        val limit = if (mode == "album") 18 - selectedImages.size else 1
        val mediaPicker = MediaPicker(activity, limit)

        if (mode == "album") {
            val onLivePicked: (List<String>) -> Unit = { paths ->
                selectedImages.addAll(paths)
                imageAdapter?.notifyDataSetChanged()
                preloadImages(paths)
            }
            LogHelper.log("MediaPicker", "chooseLiveImagesWithPermission: source=$mode")
            // A null result is treated as an empty list, so nothing is appended.
            mediaPicker.chooseImagesWithPermission("album") { paths -> onLivePicked(paths.orEmpty()) }
        } else {
            mediaPicker.chooseImagesWithPermission(mode) { picked ->
                val paths = picked.orEmpty()
                selectedImages.addAll(paths)
                imageAdapter?.notifyDataSetChanged()
                preloadImages(paths)
            }
        }
    }

    /**
     * Returns the trimmed quote, or "" when the field has no text.
     */
    fun getGoldenQuote(): String {
        val text = quoteInput.text
        return (if (text != null && text.toString() != null) {
            text.toString().trim()
        } else {
            null
        }) ?: ""
    }

    /** Keeps the draft in step with the edits (called as text, quote and photos change). */
    fun onPublishRequested() {
        // Only forwards to saveDraft; nothing is published here.
        saveDraft()
    }

    /**
     * Does nothing when the host is not a NotePublishActivity.
     */
    fun saveDraft() {
        (activity as? NotePublishActivity)?.saveDraft()
    }

    /**
     * Builds new params on each call (height 0, weight 1, filling the column's spare space), so
     * any margins set earlier on editorContainer are replaced. Editing hides the rating, the
     * pickers and the bottom button and shows the toolbar's publish button instead; otherwise the
     * bottom margin stays 0.
     */
    fun setEditMode(isEditing: Boolean) {
        val content = editorContainer
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0
        ).apply {
            weight = 1f
            topMargin = SizeUtils.dp2px(20)
        }
        if (isEditing) {
            toolbar.setPublishButtonVisible(true)
            ratingBar.visibility = View.GONE
            sceneSelector.visibility = View.GONE
            mateSelector.visibility = View.GONE
            publishButton.visibility = View.GONE
            params.bottomMargin = keyboardHeight + DishSuggestBar.HEIGHT
        } else {
            toolbar.setPublishButtonVisible(false)
            ratingBar.visibility = View.VISIBLE
            sceneSelector.visibility = View.VISIBLE
            mateSelector.visibility = View.VISIBLE
            publishButton.visibility = View.VISIBLE
        }
        // A collapsed editor loses its side insets and spans the full width.
        params.leftMargin = if (collapsed) 0 else HORIZONTAL_MARGIN
        params.rightMargin = if (!collapsed) HORIZONTAL_MARGIN else 0
        content.layoutParams = params
    }

    /**
     * Flips collapsed on every call; isEditing chooses whether the note body then takes focus and
     * the keyboard is asked for.
     */
    fun toggleInputPanel(isEditing: Boolean) {
        collapsed = !collapsed
        if (collapsed) {
            // Reported only when collapsing, not when expanding.
            StatisticsReporter.reportPageEvent(statisticsPage, "b_yum_obqesmpk_mv", null, false)
        }
        imageList.visibility = if (collapsed) View.GONE else View.VISIBLE
        detailsPanel.visibility = if (!collapsed) View.VISIBLE else View.GONE
        expandIcon.setImageResource(
            if (collapsed) R.drawable.push_content_expand else R.drawable.push_content_collapse
        )

        // Edit mode is applied here only when the body is not already focused.
        if (collapsed && isEditing && !noteEditText.hasFocus()) {
            setEditMode(true)
        }

        // These casts hold only after onViewCreated has given noteEditText FrameLayout params and
        // setEditMode has given editorContainer LinearLayout params.
        val noteParams = noteEditText.layoutParams as FrameLayout.LayoutParams
        val editorParams = editorContainer.layoutParams as LinearLayout.LayoutParams

        if (collapsed) {
            editorParams.leftMargin = 0
            editorParams.rightMargin = 0
            noteParams.topMargin = SizeUtils.dp2px(30)
            noteParams.leftMargin = SizeUtils.dp2px(60)
            noteParams.rightMargin = SizeUtils.dp2px(60)
        } else {
            editorParams.leftMargin = HORIZONTAL_MARGIN
            editorParams.rightMargin = HORIZONTAL_MARGIN
            // The same sum as in onViewCreated, so expanding restores the original spot; at a
            // density of 1 it is 30+158+30+50+20 = 288 px.
            noteParams.topMargin =
                VERTICAL_GAP + PHOTO_LIST_HEIGHT + SizeUtils.dp2px(30) + SizeUtils.dp2px(50) + SizeUtils.dp2px(20)
            noteParams.leftMargin = HORIZONTAL_MARGIN
            noteParams.rightMargin = HORIZONTAL_MARGIN
        }

        editorContainer.layoutParams = editorParams
        noteEditText.layoutParams = noteParams

        if (isEditing) {
            noteEditText.requestFocus()
            noteEditText.setSelection(noteEditText.text?.length ?: 0)
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Posted so the keyboard request runs after the focus change has been handled.
            noteEditText.post { imm.showSoftInput(noteEditText, InputMethodManager.SHOW_IMPLICIT) }
        }
    }

    /**
     * Publishing is enabled only when a rating exists and the body is within the limit; otherwise
     * the button dims to 0.3. The counter hides while the quote has focus, or while the body is
     * the hint or empty.
     */
    fun updateCharCount() {
        val tooLong = isTextTooLong()
        val canPublish = !tooLong && spoonRating >= 0
        publishButton.alpha = if (canPublish) 1f else 0.3f
        toolbar.setPublishButtonClickable(canPublish)

        val text = noteEditText.text ?: "" // 编辑框的文本
        val isDefaultText = text.toString() == NOTE_BODY_HINT
        val actualLength = if (isDefaultText) 0 else text.length // 真实的文本长度

        val tooLong2 = isTextTooLong()
        counterText.visibility = when {
            quoteInput.hasFocus() -> View.GONE
            isDefaultText -> View.GONE
            actualLength == 0 -> View.GONE
            else -> View.VISIBLE
        }

        // isShown is also false when an ancestor is hidden or the view is detached, and then the
        // text is left as it was.
        if (!counterText.isShown) return

        // Over 10,000 shows the excess in red, under 2000 a plain count, and 2000 up to 10,000 a
        // praise line; e.g. 1999 gives the count and 2000 the praise.
        if (tooLong2) {
            val exceed = actualLength - CHAT_NOTE_MAX_LENGTH
            counterText.text = "哎鸭，已超出 $exceed 个字"
            counterText.setTextColor(Color.RED)
        } else if (actualLength < 2000) {
            counterText.text = "已写 $actualLength 个字"
            counterText.setTextColor(requireContext().getColor(com.fenrevik.aiyum.R.color.secondary_text))
        } else {
            counterText.text = "好棒鸭，已达到 $actualLength 个字！"
            counterText.setTextColor(requireContext().getColor(com.fenrevik.aiyum.R.color.secondary_text))
        }
    }

    /**
     * Skips paths that already have a future, so a path picked again is not uploaded twice. The
     * callback runs only on normal completion and may run on a background thread. It returns when
     * the fragment is detached, else it switches to the UI thread and refreshes the row at the
     * path's current index, which may have moved after a drag, or the whole list once the path is
     * gone.
     */
    fun preloadImages(paths: List<String>) {
        val uploader = ImageUploader(requireContext().applicationContext, "yumcontentpicture", IMAGE_PRELOAD_SIZE)
        for (path in paths) {
            if (!imageUploadFutures.containsKey(path)) {
                val future = uploader.uploadAsync(path)
                imageUploadFutures[path] = future
                val f = Consumer<VenusResponseData> { data ->
                    if (activity == null) return@Consumer
                    requireActivity().runOnUiThread {
                        val idx = selectedImages.indexOf(path)
                        if (idx >= 0) {
                            imageAdapter?.notifyItemChanged(idx)
                        } else {
                            imageAdapter?.notifyDataSetChanged()
                        }
                    }
                }
                future.thenAccept(f)
            }
        }
    }

    // ── Fragment 生命周期 ──

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order sets drawing order; the overlay is added last so it covers everything when shown.
        rootLayout.addView(backgroundImage)
        rootLayout.addView(contentLayout)
        rootLayout.addView(dishSuggestBar)
        rootLayout.addView(loadingOverlay)

        contentLayout.addView(toolbar)
        contentLayout.addView(ratingBar)
        contentLayout.addView(editorContainer)
        contentLayout.addView(sceneSelector)
        contentLayout.addView(mateSelector)
        contentLayout.addView(publishButton)

        // All five share one FrameLayout; their vertical positions come from the top margins set
        // in onViewCreated.
        editorContainer.addView(imageList)
        editorContainer.addView(detailsPanel)
        editorContainer.addView(noteEditText)
        editorContainer.addView(counterText)
        editorContainer.addView(expandIcon)

        return rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the listener is removed here to stop callbacks
        // against a destroyed view tree.
        rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 布局样式初始化
        val activity = activity
        // Layout params are set only while an activity is attached; the views keep their defaults
        // otherwise.
        if (activity != null) {
            val statusBarHeight: Int = SystemBarUtils.getStatusBarHeight(activity)
            backgroundImage.setLayoutParams(
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            toolbar.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    PublishTitleBar.BAR_HEIGHT
                ).apply {
                    // The status bar height pushes the title bar below the status bar area.
                    topMargin = statusBarHeight
                })
            // A negative top margin of 10 dp pulls the rating up against the title bar.
            ratingBar.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    NoteRatingView.CONTAINER_HEIGHT
                ).apply { topMargin = -SizeUtils.dp2px(10) })
            // Gives editorContainer its weighted params, which toggleInputPanel later casts.
            setEditMode(false)

            imageList.setLayoutParams(
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, PHOTO_LIST_HEIGHT
                ).apply { topMargin = VERTICAL_GAP })

            detailsPanel.setLayoutParams(
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(50)
                )
                    .apply {
                        // The quote panel sits 30 dp below the photo strip.
                        topMargin = VERTICAL_GAP + PHOTO_LIST_HEIGHT + SizeUtils.dp2px(30)
                        leftMargin = HORIZONTAL_MARGIN
                    })
            noteEditText.setLayoutParams(
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                    .apply {
                        topMargin =
                            VERTICAL_GAP + PHOTO_LIST_HEIGHT + SizeUtils.dp2px(30) + SizeUtils.dp2px(50) + SizeUtils.dp2px(
                                20
                            )
                        // The 70 dp bottom margin leaves room for the counter and expand icon row.
                        bottomMargin = SizeUtils.dp2px(70)
                        leftMargin = HORIZONTAL_MARGIN
                        rightMargin = HORIZONTAL_MARGIN
                    })
            expandIcon.setLayoutParams(
                FrameLayout.LayoutParams(
                    SizeUtils.dp2px(54),
                    SizeUtils.dp2px(54)
                )
                    .apply {
                        gravity = Gravity.BOTTOM or Gravity.END
                        rightMargin = HORIZONTAL_MARGIN
                        bottomMargin = VERTICAL_GAP
                    })
            counterText.setLayoutParams(
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(30)
                )
                    .apply {
                        // The right margin clears the 54 dp icon plus a 20 dp gap; the bottom
                        // margin adds (54-30)/2 = 12 dp so the 30 dp row is centred on the icon.
                        rightMargin = HORIZONTAL_MARGIN + SizeUtils.dp2px(54) + SizeUtils.dp2px(20)
                        bottomMargin = VERTICAL_GAP + (SizeUtils.dp2px(54) - SizeUtils.dp2px(30)) / 2
                        gravity = Gravity.BOTTOM
                    })
            sceneSelector.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = SizeUtils.dp2px(30)
                    leftMargin = HORIZONTAL_MARGIN
                    rightMargin = HORIZONTAL_MARGIN
                })
            mateSelector.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, MatePickerView.panelWidth
                ).apply {
                    leftMargin = HORIZONTAL_MARGIN; rightMargin = HORIZONTAL_MARGIN
                })
            publishButton.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    PUBLISH_BUTTON_HEIGHT
                )
                    .apply {
                        topMargin = SizeUtils.dp2px(50)
                        // The bottom margin keeps the button above the navigation bar.
                        bottomMargin = SystemBarUtils.getNavigationBarHeight(activity) + BOTTOM_PADDING
                        leftMargin = HORIZONTAL_MARGIN
                        rightMargin = HORIZONTAL_MARGIN
                    })
            // Pinned to the bottom of the root, which is where setEditMode reserves
            // DishSuggestBar.HEIGHT.
            dishSuggestBar.setLayoutParams(
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DishSuggestBar.HEIGHT
                )
                    .apply {
                        gravity = Gravity.BOTTOM
                        bottomMargin = 0
                    })
        }

        // 点击事件初始化
        toolbar.onBackClick = { tryExit() }
        toolbar.onPublishClick = { submitNote() }

        // A new rating re-evaluates the publish gate at once.
        ratingBar.onRatingSelected = { rating ->
            spoonRating = rating
            updateCharCount()
        }
        publishButton.setOnClickListener { submitNote() }
        mateSelector.setOnClickListener { hideKeyboard() }
        backgroundImage.setOnClickListener { hideKeyboard() }

        // 从 activity 初始化状态
        val hostActivity = getActivity()
        if (hostActivity is NotePublishActivity) {
            val poi = hostActivity.selectedPoi
            if (poi != null) {
                toolbar.title = poi.poiName ?: ""
            }
        }

        // The adapter shares selectedImages and mediaMetas, so its edits show up here without
        // copying.
        imageAdapter =
            ImagePickerAdapter(selectedImages, mediaMetas)
        imageAdapter!!.onAddImageClick = { openMediaPicker("album") }
        imageAdapter!!.onCameraClick = { openMediaPicker("camera") }
        // Removing an image drops its upload future, so submitNote does not copy it into the task.
        imageAdapter!!.onImageRemoved = { path: String -> imageUploadFutures.remove(path) }
        imageAdapter!!.onDragStarted = {}
        imageAdapter!!.onImagesChanged = { updateCharCount() }

        imageList.adapter = imageAdapter
        val callback: ItemTouchHelper.Callback =
            imageAdapter!!.DragCallback()
        // DragCallback reorders selectedImages, which sets the order the task receives.
        ItemTouchHelper(callback).attachToRecyclerView(imageList) // 拖拽图片动作

        quoteInput.addTextChangedListener(CharCountWatcher(this))
        noteEditText.addTextChangedListener(DishSuggestWatcher(this))
        quoteInput.setOnFocusChangeListener(QuoteFocusListener(this))
        noteEditText.setOnFocusChangeListener(NoteFocusListener(this))

        // Sets the publish controls to disabled before any rating exists.
        updateCharCount()

        layoutListener = KeypadLayoutListener(this)
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        // The fragment's lists survive view recreation, so each one is cleared before restoring to
        // avoid duplicates.
        val vmContent =
            (getActivity() as? NotePublishActivity)?.noteState
        if (vmContent != null) {
            vmContent.spoonCount?.let {
                spoonRating = it
                ratingBar.currentRating = it
            }

            dishNames.clear()
            dishNames.addAll(vmContent.mentionedDishes)
            quoteInput.setText(vmContent.goldenQuote)
            // An empty stored body keeps the hint; restored text gets the primary colour to set it
            // apart from the hint.
            if (vmContent.noteBody.isNotEmpty()) {
                noteEditText.setText(vmContent.noteBody)
                noteEditText.setTextColor(requireContext().getColor(com.fenrevik.aiyum.R.color.primary_text))
            }

            selectedImages.clear()
            mediaMetas.clear()
            // Restored images get no preload, so submitNote either reuses a remote URL or starts
            // their uploads.
            imageUploadFutures.clear()
            for (resource in vmContent.resources) {
                selectedImages.add(resource)
            }
            mediaMetas.putAll(vmContent.liveMediaMetas)
            imageAdapter?.notifyDataSetChanged()

            val selector = sceneSelector

            // 遍历场景选择器中的所有标签视图
            for (tagView in selector.tagViews) {
                if (vmContent.scenes.contains(tagView.text.toString())) {
                    selector.selectTag(tagView)
                }
            }
            mateSelector.updatePickedMates(vmContent.mates)
        }
        val poiId = (getActivity() as? NotePublishActivity)?.selectedPoi?.poiId
        if (poiId != null) {
            dishModel = RecommendDishModel(poiId)
            lifecycleScope.launch {
                eventHandler.load()
            }
        }
        // Runs again so the restored rating and text update the publish gate and counter.
        updateCharCount()
        // Posted so it runs after the current layout pass, keeping the icon above its siblings.
        expandIcon.post { expandIcon.bringToFront() }

    }



    /**
     * Finishes at once when nothing is entered or everything equals the stored noteState;
     * otherwise it shows the save-or-quit overlay. E.g. a draft restored with rating 3 and
     * untouched text finishes without a prompt.
     */
    fun tryExit() {
        val activity = getActivity() ?: return
        hideKeyboard()

        val currentBody = getNoteBody()
        val currentQuote = getGoldenQuote()
        val hasRating = spoonRating >= 0
        val hasImages = selectedImages.isNotEmpty()

        val nav = getActivity() as? NotePublishActivity
        val vmContent = nav?.noteState
        // With no noteState these defaults make isUnchanged the same as the nothing-entered check.
        val originalRating = vmContent?.spoonCount ?: -1
        val originalNoteBody = vmContent?.noteBody ?: ""
        val originalGoldenQuote = vmContent?.goldenQuote ?: ""
        val originalImages = vmContent?.resources ?: emptyList()

        // The current texts are trimmed while the stored ones are compared as stored; images are
        // compared element by element in order, so a drag alone counts as a change.
        val isUnchanged =
            originalRating == spoonRating &&
                    originalNoteBody == currentBody &&
                    originalGoldenQuote == currentQuote &&
                    originalImages == selectedImages

        if ((!hasRating && currentBody.isEmpty() && currentQuote.isEmpty() && !hasImages) || isUnchanged) {
            activity.finish()
        } else {
            LogHelper.log("NoteEditFragment", "user requested exit with unsaved changes")
            loadingOverlay.visibility = View.VISIBLE
            loadingOverlay.bringToFront()
        }
    }

    /**
     * A missing rating shows a toast; a missing POI, POI id or noteSource returns with no message.
     */
    fun submitNote() {
        LogHelper.log("NoteEditFragment", "user clicked publish")
        hideKeyboard()

        if (spoonRating < 0) {
            LogHelper.log("NoteEditFragment", "publish blocked: rating missing")
            Toast.makeText(requireContext(), "您还没有给出餐厅评价", Toast.LENGTH_SHORT).show()
            return
        }

        val activity = getActivity() as? NotePublishActivity
        val poi = activity?.selectedPoi ?: return
        val poiId = poi.poiId ?: return
        val source: NoteSource = (getActivity() as? NotePublishActivity)?.noteSource ?: return
        val sceneSelector = sceneSelector
        val mateSelector = mateSelector
        LogHelper.log(
            "NoteEditFragment",
            "create publish task, images=" + selectedImages.size +
                    ", scenes=" + sceneSelector.getPickedScenes().size +
                    ", mates=" + mateSelector.pickedMates.size
        )

        LogHelper.log(
            "PublishTaskManager",
            "create publish task, poiId=" + poiId + ", source=" + source.value + ", spoonCount=" + spoonRating
        )
        val task = NotePublishTask(poiId, source, spoonRating)

        task.requestData.noteBody = getNoteBody()
        task.requestData.manualGoldenQuote = getGoldenQuote()
        // The task receives a copy of the metas, not the map the adapter shares.
        val metas = HashMap(mediaMetas)
        task.livePhotoMetas.clear()
        task.livePhotoMetas.putAll(metas)
        LogHelper.log(
            "PublishTask",
            "set live media metas, poiId=" + task.requestData.poiId + ", count=" + task.livePhotoMetas.size
        )

        if (selectedImages.isNotEmpty()) {
            LogHelper.log(
                "PublishTask",
                "add images, poiId=" + task.requestData.poiId + ", count=" + selectedImages.size
            )
            // For each path: an existing record is kept, an http or https path becomes an already
            // completed future holding that link, and any other path starts an upload;
            // uploadLiveVideo is called for every path.
            for (path in selectedImages) {
                if (task.uploadRecords.containsKey(path)) {
                    LogHelper.log("PublishTask", "reuse prepared image upload task")
                } else if (path.startsWith("https://") || path.startsWith("http://")) {
                    LogHelper.log("PublishTask", "reuse remote image")
                    val existing = VenusResponseData()
                    existing.originalLink = path
                    task.uploadRecords[path] = CompletableFuture.completedFuture(existing)
                } else {
                    LogHelper.log("PublishTask", "start image upload")
                    val uploadFuture = task.imageUploader.uploadAsync(path)
                    task.uploadRecords[path] = uploadFuture
                }
                task.uploadLiveVideo(path)
            }
        } else {
            LogHelper.log(
                "PublishTask",
                "add images skipped: empty image list, poiId=" + task.requestData.poiId
            )
        }

        // Iterates a snapshot; each preloaded future replaces any record set for the same path in
        // the loop above.
        val futuresCopy = HashMap(imageUploadFutures)
        for ((path, future) in futuresCopy) {
            if (future != null) {
                task.uploadRecords[path] = future
                LogHelper.log("PublishTask", "prepare selected image upload task")
            }
        }

        task.imagePaths = selectedImages
        // The first image in the current (possibly dragged) order is the cover.
        LogHelper.log(
            "PublishTask",
            "set image order, poiId=" + task.requestData.poiId +
                    ", count=" + selectedImages.size
        )
        task.requestData.diningScenes = sceneSelector.getPickedScenes()
        val mateIds: MutableList<String> = ArrayList()
        // Mates without a yumUserId are skipped.
        for (mate: DiningMateDTO in mateSelector.pickedMates) {
            mate.yumUserId?.let { mateIds.add(it) }
        }
        task.requestData.diningMateIds = mateIds
        // With no callback set, the task is built and then dropped.
        onPublishCallback?.invoke(task)
    }

    /** Limits the golden quote input to 36 characters. */
    class QuoteLengthFilter(val input: UnderlineTextView) : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val keep = 36 - (dest.length - (dend - dstart))
            if (end - start <= keep) {
                return null
            }
            Toast.makeText(input.context, "最多输入36个字哦～", Toast.LENGTH_SHORT).show()
            return if (keep > 0) source.subSequence(start, keep + start) else ""
        }
    }

    class DishSuggestionListener(val fragment: NoteEditFragment) : DishSuggestBar.Listener {

        /**
         * Opens DishPickerView on a copy of the model's dishes and appends the chosen names
         * without duplicates; returns when there is no activity or dishModel yet.
         */
        override fun onMoreDishesClick() {
            val activity = fragment.getActivity() ?: return
            val model = fragment.dishModel ?: return
            val dialog = DishPickerView(activity, model.dishes.toList())
            dialog.onDishesSelected = { selected ->
                for (dish in selected.map { it.dishName }) {
                    if (!fragment.dishNames.contains(dish)) {
                        fragment.dishNames.add(dish)
                    }
                }
            }
            fragment.hideKeyboard()
            dialog.show2()
        }

        override fun onDismiss() {
            fragment.hideKeyboard()
        }

        override fun onDishSelected(dishName: String) {
            LogHelper.log("NoteEditFragment", "user inserted dish suggestion")
            if (!fragment.dishNames.contains(dishName)) {
                fragment.dishNames.add(dishName)
            }
            // When the query already equals the chosen name, the text holds it, so only
            // highlighting is refreshed.
            if (fragment.pendingDishQuery == dishName) {
                fragment.noteEditText.highlightKeywords(fragment.dishNames)
            } else {
                val text = fragment.noteEditText.text?.toString() ?: ""
                var start = 0
                // Replace the typed query right before the cursor with the chosen dish name
                val queryStart = fragment.noteEditText.selectionStart - fragment.pendingDishQuery.length
                if (queryStart > 0) {
                    start = queryStart
                }
                val selectionEnd = fragment.noteEditText.selectionEnd
                val builder = StringBuilder(text)
                builder.replace(start, selectionEnd, dishName)
                fragment.noteEditText.setText(builder.toString())
                fragment.noteEditText.setSelection(dishName.length + start)
                // Cleared so the next suggestion starts from a fresh query.
                fragment.pendingDishQuery = ""
            }
        }
    }
}
