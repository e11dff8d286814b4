package com.fenrevik.aiyum.page.photopicker

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meituan.android.yoda.fragment.face.DialogClickListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.operation.OperationCallback
import com.fenrevik.aiyum.page.album.component.AlbumBindLambda
import com.fenrevik.aiyum.page.album.component.AlbumSwitchLambda
import com.fenrevik.aiyum.page.finduser.FunctionDispatcher
import com.fenrevik.aiyum.page.mapv3.component.PhotoPickerTouchListener
import com.fenrevik.aiyum.page.note.ActionClickListener
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's own gallery picker: a paged grid of the device's photos, an album switcher, live photo
 * handling and a fast-scroll handle. "完成" returns the picked photos in selection order
 * (extra_result_uris, extra_result_live_flags, extra_result_video_uris).
 */
class PhotoPickerActivity : AppCompatActivity() {

    /** One gallery album; bucketId -1 is "全部". */
    data class AlbumInfo(val bucketId: Long, val label: String, val thumbnailUri: Uri?)

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: PhotoPickerAdapter
    lateinit var fastScrollOverlayView: TextView
    lateinit var albumOverlayScrollView: ScrollView
    lateinit var albumArrowView: View
    private lateinit var albumTitleView: TextView
    private lateinit var albumListView: LinearLayout
    private lateinit var doneButton: TextView
    private lateinit var scrollHandle: View

    /** Every photo listed so far, newest first. */
    val photos: MutableList<PhotoPickerItem> = Collections.synchronizedList(ArrayList())
    /** Ids of the picked photos, in the order they were picked. */
    val selectedIds = ArrayList<Long>()
    val selectedPhotos = HashMap<Long, PhotoPickerItem>()
    /** Ids already checked for being live photos. */
    val loadedIds: MutableSet<Long> = Collections.synchronizedSet(HashSet())
    val albums = ArrayList<AlbumInfo>()
    var selectedAlbumId = -1L

    /** True while a preview is being opened, so a second tap opens none. */
    var pendingScroll = false
    @JvmField
    var pendingScrollId: Long? = null

    var fastScrollVisible = false
    var isTouching = false
    var touchTargetHeight = 0
    private var touchOffset = 0f

    private var maxCount = 9
    private var loading = false
    private var reachedEnd = false
    private val hideFastScrollTask = Runnable {
        if (!isTouching) fastScrollOverlayView.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 9).coerceAtLeast(1)

        val root = FrameLayout(this).apply { setBackgroundColor(Color.WHITE) }
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(column, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // Title bar: close, album switcher (title and arrow), done.
        val titleBar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(SizeUtils.dp(30), SizeUtils.dp(16), SizeUtils.dp(30), SizeUtils.dp(16))
        }
        titleBar.addView(ImageView(this).apply {
            setImageResource(R.drawable.common_back)
            setOnClickListener { finish() }
        }, LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)))
        val switcher = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setOnClickListener(DialogClickListener(this@PhotoPickerActivity, 9))
        }
        albumTitleView = TextView(this).apply {
            text = "全部"
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 32, 500)
        }
        albumArrowView = TextView(this).apply {
            text = "›"
            rotation = 90f
            setTextColor(getColor(R.color.primary_text))
            TextStyleUtil.applyTextStyle(this, 32, 500)
        }
        switcher.addView(albumTitleView)
        switcher.addView(albumArrowView)
        titleBar.addView(switcher, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        doneButton = TextView(this).apply {
            setTextColor(Color.WHITE)
            TextStyleUtil.applyTextStyle(this, 28, 500)
            setPadding(SizeUtils.dp(24), SizeUtils.dp(10), SizeUtils.dp(24), SizeUtils.dp(10))
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(30).toFloat()
                setColor(Color.parseColor("#FF8000"))
            }
            setOnClickListener { submit() }
        }
        titleBar.addView(doneButton)
        column.addView(titleBar)

        val side = resources.displayMetrics.widthPixels / 4
        adapter = PhotoPickerAdapter(
            thumbnailSize = side.coerceAtLeast(1),
            orderOf = { position -> PhotoPickerFunction(adapter.currentList, this).invoke(position) },
            onItemClick = { item -> AlbumBindLambda(this, 6).invoke(item) },
            onToggleSelection = { item -> FunctionDispatcher(this, 2).invoke(item) },
            onLiveToggle = { item -> OperationCallback(this, 5).invoke(item) },
            onBound = { item -> AlbumSwitchLambda(this, 4).invoke(item) }
        )
        recyclerView = RecyclerView(this).apply {
            layoutManager = GridLayoutManager(this@PhotoPickerActivity, 4)
            adapter = this@PhotoPickerActivity.adapter
            addOnScrollListener(PhotoPickerScrollListener(this@PhotoPickerActivity))
        }
        val listFrame = FrameLayout(this)
        listFrame.addView(recyclerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        column.addView(listFrame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        // The fast-scroll handle on the right edge and the date label shown while scrolling.
        scrollHandle = View(this).apply {
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(8).toFloat()
                setColor(Color.parseColor("#99000000"))
            }
            setOnTouchListener(PhotoPickerTouchListener(this@PhotoPickerActivity))
        }
        touchTargetHeight = SizeUtils.dp(90)
        listFrame.addView(scrollHandle, FrameLayout.LayoutParams(SizeUtils.dp(16), touchTargetHeight, Gravity.END or Gravity.TOP))
        fastScrollOverlayView = TextView(this).apply {
            visibility = View.GONE
            setTextColor(Color.WHITE)
            TextStyleUtil.applyTextStyle(this, 26, 500)
            setPadding(SizeUtils.dp(20), SizeUtils.dp(8), SizeUtils.dp(20), SizeUtils.dp(8))
            background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(24).toFloat()
                setColor(Color.parseColor("#CC000000"))
            }
        }
        listFrame.addView(fastScrollOverlayView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP
        ).apply { rightMargin = SizeUtils.dp(40) })

        // The album list drops down over the grid.
        albumListView = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        albumOverlayScrollView = ScrollView(this).apply {
            visibility = View.GONE
            setBackgroundColor(Color.WHITE)
            addView(albumListView)
        }
        listFrame.addView(albumOverlayScrollView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        setContentView(root)
        updateDoneButton()
        lifecycleScope.launch(Dispatchers.IO) { loadAlbums() }
        loadPhotos(true)
    }

    /** Loads the next page of photos of the selected album; [reset] starts again from the top. */
    fun loadPhotos(reset: Boolean) {
        if (loading || (reachedEnd && !reset)) return
        loading = true
        val offset = if (reset) 0 else photos.size
        val albumId = selectedAlbumId
        lifecycleScope.launch(Dispatchers.IO) {
            val page = queryPhotos(albumId, offset)
            withContext(Dispatchers.Main) {
                loading = false
                // A reply for an album that is no longer selected is dropped.
                if (albumId != selectedAlbumId) return@withContext
                if (reset) photos.clear()
                photos.addAll(page)
                reachedEnd = page.size < PAGE_SIZE
                refreshList(reset)
            }
        }
    }

    /** Starts the selected album again from its newest photo. */
    fun reloadPhotos() {
        reachedEnd = false
        loading = false
        albumTitleView.text = albums.firstOrNull { it.bucketId == selectedAlbumId }?.label ?: "全部"
        loadPhotos(true)
    }

    private fun queryPhotos(albumId: Long, offset: Int): List<PhotoPickerItem> {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATE_ADDED
        )
        val args = Bundle().apply {
            if (albumId >= 0) {
                putString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION, "${MediaStore.Images.Media.BUCKET_ID} = ?")
                putStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf(albumId.toString()))
            }
            putStringArray(android.content.ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media.DATE_ADDED))
            putInt(android.content.ContentResolver.QUERY_ARG_SORT_DIRECTION, android.content.ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
            putInt(android.content.ContentResolver.QUERY_ARG_LIMIT, PAGE_SIZE)
            putInt(android.content.ContentResolver.QUERY_ARG_OFFSET, offset)
        }
        val result = ArrayList<PhotoPickerItem>()
        try {
            contentResolver.query(uri, projection, args, null)?.use { c ->
                val idCol = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val wCol = c.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
                val hCol = c.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
                val dCol = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                while (c.moveToNext()) {
                    val id = c.getLong(idCol)
                    result.add(PhotoPickerItem(
                        id = id,
                        contentUri = Uri.withAppendedPath(uri, id.toString()),
                        width = c.getInt(wCol),
                        height = c.getInt(hCol),
                        dateAdded = c.getLong(dCol)
                    ))
                }
            }
        } catch (e: SecurityException) {
            // Without the gallery permission the grid stays empty.
        }
        return result
    }

    /** Shows [photos] in the grid; [scrollToTop] jumps back to the first cell. */
    fun refreshList(scrollToTop: Boolean) {
        val list = ArrayList(photos)
        adapter.submitList(list, SubmitListTask(list, this, scrollToTop))
        // Selection badges depend on the selection order, not on the items alone.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    /** Rebuilds the album list of the drop-down. */
    fun refreshAlbumOverlay() {
        albumListView.removeAllViews()
        for (album in albums) {
            val row = TextView(this).apply {
                text = album.label
                gravity = Gravity.CENTER_VERTICAL
                setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0)
                setTextColor(if (album.bucketId == selectedAlbumId) Color.parseColor("#FF8000") else getColor(R.color.primary_text))
                TextStyleUtil.applyTextStyle(this, 30, 400)
                setOnClickListener(ActionClickListener(this@PhotoPickerActivity, album, 1))
            }
            albumListView.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp(100)))
        }
        albumTitleView.text = albums.firstOrNull { it.bucketId == selectedAlbumId }?.label ?: "全部"
    }

    /** Picks or unpicks [item]; at most maxCount photos can be picked. */
    fun toggleSelection(item: PhotoPickerItem) {
        if (selectedIds.contains(item.id)) {
            selectedIds.remove(item.id)
            selectedPhotos.remove(item.id)
        } else {
            if (selectedIds.size >= maxCount) {
                Toast.makeText(this, "最多选择${maxCount}张照片", Toast.LENGTH_SHORT).show()
                return
            }
            selectedIds.add(item.id)
            selectedPhotos[item.id] = item
        }
        updateDoneButton()
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    /** The preview's select toggle. */
    fun onPhotoSelected(item: PhotoPickerItem) {
        toggleSelection(item)
    }

    /** Drops [item] from the list when its file is gone. */
    fun checkPhotoAvailable(item: PhotoPickerItem) {
        lifecycleScope.launch(Dispatchers.IO) {
            val available = try {
                contentResolver.openFileDescriptor(item.contentUri, "r")?.use { true } ?: false
            } catch (e: Exception) {
                false
            }
            if (available) return@launch
            withContext(Dispatchers.Main) {
                if (photos.removeAll { it.id == item.id }) {
                    selectedIds.remove(item.id)
                    selectedPhotos.remove(item.id)
                    updateDoneButton()
                    refreshList(false)
                }
            }
        }
    }

    fun showFastScroll() {
        fastScrollOverlayView.removeCallbacks(hideFastScrollTask)
        fastScrollOverlayView.visibility = View.VISIBLE
        updateFastScrollLabel(null)
    }

    fun scheduleHideFastScroll() {
        fastScrollOverlayView.removeCallbacks(hideFastScrollTask)
        fastScrollOverlayView.postDelayed(hideFastScrollTask, 1500)
    }

    /** Shows the month of [item], or of the first visible photo when null. */
    fun updateFastScrollLabel(item: PhotoPickerItem?) {
        val shown = item ?: run {
            val lm = recyclerView.layoutManager as? GridLayoutManager ?: return
            adapter.currentList.getOrNull(lm.findFirstVisibleItemPosition())
        } ?: return
        fastScrollOverlayView.text = SimpleDateFormat("yyyy年M月", Locale.getDefault()).format(Date(shown.dateAdded * 1000))
    }

    fun prepareTouchUpdate() {
        showFastScroll()
    }

    fun setTouchOffset(offset: Float) {
        touchOffset = offset
    }

    /** Moves the handle with the finger and scrolls the grid to the same share of the list. */
    fun handleTouchMove(event: MotionEvent) {
        val parent = scrollHandle.parent as? View ?: return
        val travel = (parent.height - scrollHandle.height).coerceAtLeast(1)
        val location = IntArray(2)
        parent.getLocationOnScreen(location)
        val y = (event.rawY - location[1] + touchOffset).coerceIn(0f, travel.toFloat())
        scrollHandle.translationY = y
        fastScrollOverlayView.translationY = y
        val count = adapter.itemCount
        if (count == 0) return
        val position = ((y / travel) * (count - 1)).toInt()
        recyclerView.post(ScrollToPositionTask(this, position))
        updateFastScrollLabel(adapter.currentList.getOrNull(position))
    }

    fun onTouchReleased() {
        scheduleHideFastScroll()
    }

    private fun updateDoneButton() {
        doneButton.text = if (selectedIds.isEmpty()) "完成" else "完成(${selectedIds.size})"
        doneButton.alpha = if (selectedIds.isEmpty()) 0.4f else 1f
    }

    private fun submit() {
        if (selectedIds.isEmpty()) return
        val selected = selectedIds.mapNotNull { selectedPhotos[it] }
        lifecycleScope.launch(Dispatchers.IO) { prepareResult(selected) }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the preview allows the next preview again.
        pendingScroll = false
        pendingScrollId?.let { id ->
            val index = adapter.currentList.indexOfFirst { it.id == id }
            if (index >= 0) recyclerView.post(ScrollToPositionTask(this, index))
        }
        pendingScrollId = null
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.executor.shutdown()
    }

    companion object {
        const val EXTRA_MAX_COUNT = "extra_max_count"
        private const val PAGE_SIZE = 120

        @JvmStatic
        fun createIntent(context: Context, maxCount: Int): Intent =
            Intent(context, PhotoPickerActivity::class.java).putExtra(EXTRA_MAX_COUNT, maxCount)
    }
}
