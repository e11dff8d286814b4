package com.fenrevik.aiyum.page.note

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.NoteInfoDTO
import com.fenrevik.aiyum.foundation.size.SizeUtils

/**
 * The note itself on the note page: photos, body, golden quote, dining scenes, dining mates and
 * the POI line. bind fills it from a loaded note.
 */
class NoteDetailView(context: Context) : LinearLayout(context) {
    var noteInfo: NoteInfoDTO? = null
    /** Called with the index of the tapped photo. */
    var onItemSelected: ((Int) -> Unit)? = null
    /** Called when the POI line is tapped. */
    var onPoiClick: (() -> Unit)? = null

    val mediaGrid = RecyclerView(context)
    val bodyText = newText(30, R.color.primary_text)
    val goldenQuoteContainer = LinearLayout(context)
    val goldenQuoteText = newText(30, R.color.primary_text)
    val sceneText = newText(26, R.color.secondary_text)
    val eatTogetherView = EatTogetherView(context, 26)
    val poiText = newText(28, R.color.brand_highlight)
    val timeText = newText(24, R.color.secondary_text)

    init {
        orientation = VERTICAL
        val pad = SizeUtils.dp(30)
        setPadding(0, 0, 0, SizeUtils.dp(20))
        mediaGrid.isNestedScrollingEnabled = false
        addView(mediaGrid, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        goldenQuoteContainer.setBackgroundColor(context.getColor(R.color.label_background))
        goldenQuoteContainer.setPadding(pad, SizeUtils.dp(16), pad, SizeUtils.dp(16))
        goldenQuoteContainer.addView(goldenQuoteText)
        for (v in listOf(bodyText, goldenQuoteContainer, sceneText, eatTogetherView, poiText, timeText)) {
            if (v !== eatTogetherView) {
                addView(v, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = pad
                    rightMargin = pad
                    topMargin = SizeUtils.dp(20)
                })
            } else {
                addView(v)
            }
        }
        eatTogetherView.onEatTogetherClick = NoteExposureTask(this, eatTogetherView)
        poiText.setOnClickListener { onPoiClick?.invoke() }
    }

    private fun newText(sizeDp: Int, color: Int): TextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(sizeDp).toFloat())
        setTextColor(context.getColor(color))
    }

    /** Shows the note; parts the note lacks are hidden. */
    fun bind(note: NoteInfoDTO) {
        noteInfo = note
        val media = note.noteImageUrls?.filterNotNull().orEmpty()
        mediaGrid.visibility = if (media.isEmpty()) View.GONE else View.VISIBLE
        if (media.isNotEmpty()) {
            mediaGrid.layoutManager = GridLayoutManager(context, if (media.size == 1) 1 else 3)
            mediaGrid.adapter = MediaGridAdapter(media).also { it.onItemClick = { i -> onItemSelected?.invoke(i) } }
        }
        showText(bodyText, note.noteBody)
        showText(goldenQuoteText, note.manualGoldenQuote)
        goldenQuoteContainer.visibility = goldenQuoteText.visibility
        showText(sceneText, note.diningSceneList?.joinToString(" · "))
        updateSceneTextVisibility()
        eatTogetherView.bindDiners(note.diningMateList)
        showText(poiText, note.poiInfo?.poiName)
        showText(timeText, listOfNotNull(note.noteTime, note.publishLocation).joinToString("  "))
    }

    /** The scene line shows only while the note has scenes. */
    fun updateSceneTextVisibility() {
        sceneText.visibility = if (noteInfo?.diningSceneList.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun showText(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
