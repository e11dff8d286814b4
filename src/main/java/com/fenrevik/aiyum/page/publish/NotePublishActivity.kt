/*
 * Runs the note publish screen: onCreate reads the note source, POI, note id and draft choice from
 * the intent's URI query, restores a saved draft and fetches the note when editing, and then shows
 * either the POI search fragment or the editor fragment in a single FrameLayout. The companion's
 * start and launchFromDraft build that same URI and dispatch it through YumPortal. When there is a
 * matching draft, start first asks through an action sheet whether to continue it. The editor's
 * publish callback hands the task to PublishTaskManager and drops the draft, and onPause saves a
 * draft while the editor is showing.
 */
package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.feature.note.DraftInfo
import com.fenrevik.aiyum.feature.note.DraftLiveResource
import com.fenrevik.aiyum.feature.note.LivePhotoMeta
import com.fenrevik.aiyum.feature.note.NoteService
import com.fenrevik.aiyum.feature.note.NotePublishTask
import com.fenrevik.aiyum.feature.note.NoteSource
import com.fenrevik.aiyum.feature.note.PublishTaskDraft
import com.fenrevik.aiyum.feature.note.PublishTaskManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.ActionItem
import com.fenrevik.aiyum.foundation.ui.ActionSheet
import com.fenrevik.aiyum.foundation.ui.LoadingOverlay
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import kotlinx.coroutines.launch

@PortalHost("publish")
class NotePublishActivity : AppCompatActivity(), StatisticsPage {
    private lateinit var rootView: FrameLayout
    var noteSource: NoteSource? = null
    @JvmField var selectedPoi: SelectedPoiInfo? = null
    var noteId: String? = null
    var noteState: NoteContent? = null
    /**
     * Only a query value of "0" clears this, so an intent with no data or no useDraft parameter
     * still goes through the draft lookup.
     */
    private var useDraft = true

    val searchPoiFragment = NotePublishSearchPoiFragment().apply {
        // ClickDispatcher reads the activity from this adapter, stores the pick and opens the
        // editor (or asks about a draft first).
        callback = com.fenrevik.aiyum.feature.media.PickerResultAdapter(this@NotePublishActivity, 0)
    }
    /**
     * Lazy, so the editor is built on first use; onBackPressed and onPause call getContent(), so
     * they create it even while the search fragment is the one on screen (its isVisible is then
     * false).
     */
    private val contentLazy = lazy { NoteEditFragment().apply { onPublishCallback = { task -> publish(task) } } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When PublishTaskManager refuses a new publish, the screen closes before any view is
        // built; start and launchFromDraft make the same check before dispatching.
        if (PublishTaskManager.instance.tryStartPublish(this)) {
            finish()
            return
        }
        SystemBarUtils.setTransparentSystemBars(window, true)
        rootView = FrameLayout(this).apply {
            id = View.generateViewId()
            setBackgroundColor(getColor(R.color.white_bg))
            // -1 is MATCH_PARENT for both width and height.
            layoutParams = FrameLayout.LayoutParams(-1, -1)
        }.also { setContentView(it) }
        val data = intent?.data
        if (data != null) {
            noteSource = data.getQueryParameter("noteSource")?.let { NoteSource.fromValue(it) }
            val poiId = data.getQueryParameter("poiId")
            if (poiId != null) {
                // The POI counts as selected whenever poiId is present; a missing name becomes an
                // empty string.
                val poiName = data.getQueryParameter("poiName").orEmpty()
                selectedPoi = SelectedPoiInfo(poiId, poiName)
            }
            noteId = data.getQueryParameter("noteId")
            if (data.getQueryParameter("useDraft") == "0") {
                useDraft = false
            }
        }
        // The loading path runs when a draft may apply or a note must be fetched. Otherwise the
        // fragment slides in at once, e.g. start with no POI and no noteId sets useDraft=0 and
        // lands straight on the search fragment.
        if (useDraft || noteId != null) {
            LoadingOverlay.attachTo(rootView).apply {
                setLoadingText("记录读取中")
                setMaskVisible(true)
            }.also { loading ->
                lifecycleScope.launch {
                    if (useDraft) {
                        // With no POI selected, findDraft matches a draft for any POI.
                        val draft = findDraft(selectedPoi?.poiId, noteId)
                        if (draft != null) {
                            LOGGER.log("has draft, poiId: ${draft.poiId}, poiName: ${draft.poiName}")
                            // The cache is looked up by the found draft's poiId, which can differ
                            // from the intent's. A restored cache then overwrites source, POI and
                            // note id, keeping the intent's noteId only when the draft has none.
                            val cache = PublishTaskDraft.awaitDraft(draft.poiId)
                            if (cache != null) {
                                noteState = NoteContent.fromDraft(cache)
                                noteSource = cache.draft.noteSource
                                noteId = cache.draft.noteId ?: noteId
                                selectedPoi = SelectedPoiInfo(cache.draft.poiId, cache.draft.poiName)
                            } else {
                                LOGGER.log("no draft, poiId: ${selectedPoi?.poiId}")
                            }
                        } else {
                            LOGGER.log("no draft, poiId: ${selectedPoi?.poiId}")
                        }
                    }
                    // The fetch runs after any draft restore, so a restored draft wins for the
                    // editor content and the remote note is only stored on PublishTaskManager.
                    val id = noteId
                    if (id != null) {
                        LOGGER.log("getNoteInfo: $id")
                        val remoteNote = YumNetworkService.create(NoteService::class.java)
                            .getNoteInfo(id)
                            .awaitCallSafely()
                        if (remoteNote != null) {
                            LOGGER.log("getNoteInfo success: $noteId")
                            if (noteState == null) {
                                // images keeps every non-null URL, and liveImages maps only the
                                // live-photo URLs to their meta. E.g. three media with the second
                                // a live photo give three resources and one liveMediaMetas entry.
                                val images = remoteNote.noteImageUrls.orEmpty().mapNotNull { it?.safeMediaURLString() }
                                val liveImages = remoteNote.noteImageUrls.orEmpty()
                                    .mapNotNull { media ->
                                        val url = media?.safeMediaURLString()
                                        if (media != null && url != null && media.isLivePhoto()) {
                                            url to LivePhotoMeta(true, media.liveVideoRef())
                                        } else {
                                            null
                                        }
                                    }
                                    .toMap()
                                noteState = NoteContent(
                                    noteId = remoteNote.noteId,
                                    spoonCount = remoteNote.spoonInfo?.count ?: -1,
                                    noteBody = remoteNote.noteBody.orEmpty(),
                                    goldenQuote = remoteNote.manualGoldenQuote.orEmpty(),
                                    resources = images,
                                    mentionedDishes = remoteNote.dishList.orEmpty().map { it.dishName.orEmpty() },
                                    scenes = remoteNote.diningSceneList.orEmpty(),
                                    mates = remoteNote.diningMateList.orEmpty(),
                                    liveMediaMetas = liveImages
                                )
                            }
                            // The fetched note is kept on PublishTaskManager's companion, written
                            // while holding the lock of its shared instance.
                            synchronized(PublishTaskManager.instance) {
                                PublishTaskManager.pendingNoteInfo = remoteNote
                            }
                        } else {
                            LOGGER.log("getNoteInfo fail: $noteId")
                            Toast.makeText(this@NotePublishActivity, "记录读取失败，请稍后再试", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    }
                    loading.detach()
                    // After loading, the fragment is added without the slide-in animation.
                    showFragment(if (selectedPoi != null) getContent() else searchPoiFragment, false)
                }
            }
        } else {
            showFragment(if (selectedPoi != null) getContent() else searchPoiFragment, true)
        }
    }

    override fun onBackPressed() {
        // Back in the editor is left to tryExit; from the search fragment it just closes the
        // screen.
        LOGGER.log("user clicked system back, editing=${getContent().isVisible}")
        if (getContent().isVisible) {
            getContent().tryExit()
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // The isFinishing check keeps a closing screen from saving. publish() destroys the draft
        // and then finishes, and saving here would bring that draft back.
        if (!isFinishing && getContent().isVisible) {
            saveDraft()
            LOGGER.log("save draft on app background")
        }
    }

    /**
     * Page identifier reported through StatisticsPage.
     */
    override fun getCid(): String = "c_yum_kgvqk6no"

    fun getContent() = contentLazy.value

    fun saveDraft() {
        // Without both a POI and a source nothing is saved, and the call returns silently.
        val poi = selectedPoi ?: return
        val source = noteSource ?: return
        val content = getContent()
        LOGGER.log("save draft, poiId=${poi.poiId}, images=${content.selectedImages.size}, scenes=${content.sceneSelector.getPickedScenes().size}, mates=${content.mateSelector.pickedMates.size}")
        PublishTaskDraft.saveDraft(
            poiId = poi.poiId,
            poiName = poi.poiName,
            source = source,
            noteId = noteId,
            rating = content.spoonRating,
            noteBody = content.getNoteBody(),
            goldenQuote = content.getGoldenQuote(),
            orderedResources = content.selectedImages,
            mentionedDishes = content.dishNames.toList(),
            scenes = content.sceneSelector.getPickedScenes(),
            mates = content.mateSelector.pickedMates,
            liveResources = content.mediaMetas.map {
                // Each media-meta entry becomes one DraftLiveResource keyed by its resource,
                // carrying its enabled flag, remote video URL and local video and image URIs.
                DraftLiveResource(
                    it.key,
                    it.value.enabled,
                    it.value.remoteVideoUrl,
                    it.value.localVideoUri,
                    it.value.localImageUri
                )
            }
        )
    }

    /**
     * The editor's publish press: an edited note keeps its id, the publish runs in the background
     * (PublishTaskManager shows its progress), the draft of this POI is dropped and the screen
     * closes.
     */
    fun publish(task: NotePublishTask) {
        task.requestData.noteId = noteId
        PublishTaskManager.instance.publish(task)
        PublishTaskDraft.destroyDraftByPoiId(task.requestData.poiId)
        finish()
    }

    /**
     * Fragments are added on top of what is there, not replaced; the custom animations apply to
     * enter and exit only, with no pop animations.
     */
    fun showFragment(fragment: Fragment, slideInRight: Boolean) {
        supportFragmentManager.commit {
            if (slideInRight) {
                setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left_fast, 0, 0)
            }
            add(rootView.id, fragment)
        }
    }
    companion object {
        val LOGGER = LogHelper.TagLogger("PublishNoteActivity")

        /**
         * findLast takes the last draft in list order whose poiId matches (any when poiId is
         * null), and then keeps it only if noteId is null or equal. E.g. with drafts [A(poi1, no
         * id), B(poi1, n7)], ("poi1", "n7") gives B, ("poi1", null) also gives B, and ("poi1",
         * "n9") gives null without ever considering A.
         */
        fun findDraft(poiId: String?, noteId: String?): DraftInfo? {
            val draft = PublishTaskDraft.getDrafts().findLast {
                poiId?.equals(it.poiId) ?: true
            } ?: return null
            return if (noteId == null || draft.noteId == noteId) draft else null
        }

        @JvmStatic
        fun start(context: Context, noteSource: NoteSource, poiId: String?, poiName: String?, noteId: String?) {
            LogHelper.log("PublishNoteActivity", "start publish, source=${noteSource.value}, hasPoi=${poiId != null}, isEdit=${noteId != null}")
            if (PublishTaskManager.instance.tryStartPublish(context)) {
                return
            }
            // The authority matches the "publish" name in this class's PortalHost annotation.
            val builder = Uri.Builder().scheme("iyum").authority("publish")
                .appendQueryParameter("noteSource", noteSource.value)
            if (poiId != null) {
                builder.appendQueryParameter("poiId", poiId).appendQueryParameter("poiName", poiName.orEmpty())
            }
            if (noteId != null) {
                builder.appendQueryParameter("noteId", noteId)
            }
            // Without a POI no draft is offered, and useDraft=0 makes onCreate skip the draft
            // lookup.
            if (poiId == null) {
                builder.appendQueryParameter("useDraft", "0")
                YumPortal.dispatch(context, builder.build())
                return
            }
            val draft = findDraft(poiId, noteId)
            if (draft == null) {
                builder.appendQueryParameter("useDraft", "0")
                YumPortal.dispatch(context, builder.build())
                return
            }
            // The prompt and the second action's label depend on whether an existing note is being
            // re-edited.
            val tips = if (noteId == null) {
                "发现有未发布的评价，是否继续编辑？\n" + draft.poiName
            } else {
                "发现有正在重新编辑的历史评价，是否继续编辑？\n" + draft.poiName
            }
            val title = if (noteId == null) "新增评价" else "重新编辑"
            ActionSheet.showActionSheet(
                context,
                tips,
                listOf(
                    ActionItem.create("继续编辑") {
                        // Both actions append to the same builder, and each tap dispatches the URI
                        // once with its own useDraft value.
                        builder.appendQueryParameter("useDraft", "1")
                        YumPortal.dispatch(context, builder.build())
                    },
                    ActionItem.create(title) {
                        builder.appendQueryParameter("useDraft", "0")
                        YumPortal.dispatch(context, builder.build())
                    }
                )
            )
        }

        /**
         * Skips the action sheet and always asks for the draft; onCreate then finds it again
         * through findDraft using the draft's POI and note id.
         */
        fun launchFromDraft(context: Context, draft: PublishTaskDraft) {
            LogHelper.log("PublishNoteActivity", "start publish from draft")
            if (PublishTaskManager.instance.tryStartPublish(context)) {
                return
            }
            val info = draft.draft
            val noteId = info.noteId
            val builder = Uri.Builder().scheme("iyum").authority("publish")
                .appendQueryParameter("noteSource", info.noteSource.value)
                .appendQueryParameter("poiId", info.poiId)
                .appendQueryParameter("poiName", info.poiName).apply {
                    if (noteId != null) {
                        appendQueryParameter("noteId", noteId)
                    }
                }.appendQueryParameter("useDraft", "1")
            YumPortal.dispatch(context, builder.build())
        }
    }
}
