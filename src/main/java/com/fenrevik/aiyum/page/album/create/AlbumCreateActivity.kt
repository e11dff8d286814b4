/*
 * Builds, in code, a form where a user sets an album's cover, name and description, checks it and
 * passes the draft on. onCreate lays out the views, copies the incoming draft into the activity's
 * string fields and shows any audit messages the draft carries. Listeners wired at its end route
 * later edits through helper objects bound to this activity. validateAndSubmit checks those string
 * fields and uploads the cover first unless it matches the incoming one. commitResult then writes
 * the fields back into the draft and either opens AlbumActivity or returns the draft to the
 * caller, depending on mode.
 */
package com.fenrevik.aiyum.page.album.create

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.DispatchClickListener
import com.fenrevik.aiyum.extension.KeyboardHelper
import com.fenrevik.aiyum.feature.media.ImageUploader
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.UiActionFunction
import com.fenrevik.aiyum.page.album.AlbumActivity
import com.fenrevik.aiyum.page.album.component.AlbumSwitchLambda
import com.fenrevik.aiyum.page.album.create.component.AlbumCreateHeaderView
import com.fenrevik.aiyum.page.album.create.component.AlbumTextField
import com.fenrevik.aiyum.page.album.create.component.CoverUploadView

/**
 * 创建专辑的页面
 * 对应映射名：albumCreate
 */
@PortalHost("albumCreate")
class AlbumCreateActivity : FragmentActivity(), StatisticsPage {

    lateinit var navBar: AlbumCreateHeaderView
    lateinit var scrollView: ScrollView
    lateinit var scrollContentView: LinearLayout
    lateinit var coverUploadView: CoverUploadView
    lateinit var coverAuditLabel: TextView
    lateinit var albumNameTextView: AlbumTextField
    lateinit var albumDescriptionTextView: AlbumTextField
    lateinit var actionButton: Button
    lateinit var duckImageView: ImageView
    /**
     * Created as the last step of onCreate; onDestroy detaches its layout listener.
     */
    lateinit var keyboard: KeyboardHelper

    /**
     * Starts as CREATING and is replaced from the launch intent in onCreate. It picks the
     * commitResult branch, is passed to the header view and is reported by getValLab.
     */
    var mode = AlbumCreateMode.CREATING

    /**
     * The draft's fields carry this form's data under other names: description holds the album
     * name, coverUrl the description, subtitle the cover, themeColor the name audit message.
     * footerText, startDate and endDate hold the audit errors for cover, name and description.
     */
    var model: AlbumCreateDraft = AlbumCreateDraft()
    var albumName: String = ""
    var albumDescription: String = ""
    /**
     * coverPath is the cover currently chosen; coverUrl keeps the cover the draft arrived with and
     * is assigned only in onCreate, so validateAndSubmit can tell whether the cover changed.
     */
    var coverPath: String = ""
    var coverUrl: String = ""
    /**
     * Read from the draft's themeColor and written back to it unchanged by commitResult.
     */
    var albumNameAuditMessage: String = ""

    companion object {
        /**
         * The same keys are read from the launch intent and written into the intents built by
         * commitResult.
         */
        internal const val EXTRA_MODEL = "model"
        internal const val EXTRA_MODE = "mode"
    }

    /**
     * Runs every check without returning early, so each bad field gets its own toast and error
     * mark. Example: an empty cover and a 16-character name give two toasts, leave isValid false
     * and return before any upload.
     */
    fun validateAndSubmit() {
        var isValid = true
        val reason = "请修改"
        if (coverPath.isEmpty()) {
            isValid = false
            showToast("还没有上传封面")
            coverUploadView.setStatus(CoverUploadView.Status.ERROR)
            coverAuditLabel.text = "请上传封面"
            coverAuditLabel.visibility = View.VISIBLE
        } else {
            // A non-empty footerText is an audit error on the cover; the draft keeps it until
            // commitResult clears it.
            if (model.footerText.isNotEmpty()) {
                isValid = false
                showToast(reason + "封面")
                coverUploadView.setStatus(CoverUploadView.Status.ERROR)
                coverAuditLabel.text = model.footerText
                coverAuditLabel.visibility = View.VISIBLE
            }
        }

        if (albumName.isEmpty()) {
            isValid = false
            showToast("还没有填写专辑名称")
            albumNameTextView.setStatus(AlbumTextField.Status.ERROR)
            albumNameTextView.setErrorMessage("请填写专辑名称")
        } else {
            // Too many characters or lines only raises a toast; unlike the empty case, the field's
            // status is left as it is.
            if (albumName.length > 15) {
                isValid = false
                showToast("专辑名称不能超过15个字")
            } else {
                if (albumNameTextView.getLineCount() > 2) {
                    isValid = false
                    showToast("专辑名称不能超过2行")
                } else {
                    // A non-empty startDate is the audit error for the name, so an unchanged
                    // rejected name blocks submission.
                    if (model.startDate.isNotEmpty()) {
                        isValid = false
                        showToast(reason + "专辑名称")
                    }
                }
            }
        }

        if (albumDescription.isEmpty()) {
            isValid = false
            showToast("还没有填写专辑简介")
            albumDescriptionTextView.setStatus(AlbumTextField.Status.ERROR)
            albumDescriptionTextView.setErrorMessage("请填写专辑简介")
        } else {
            if (albumDescription.length > 100) {
                isValid = false
                showToast("专辑简介不能超过100个字")
            } else {
                // A non-empty endDate plays the same role for the description.
                if (model.endDate.isNotEmpty()) {
                    isValid = false
                    showToast(reason + "专辑简介")
                }
            }
        }

        if (!isValid) return

        // When the cover is still the one the draft came with, there is no file to upload and the
        // draft is committed at once.
        if (coverUrl.isNotEmpty() && coverPath == coverUrl) {
            commitResult()
            return
        }

        // The toast appears before the async upload starts. CoverUploadResultHandler takes the uploaded
        // cover's URL as coverPath and runs commitResult, only after the upload future completes.
        showToast("正在上传图片...")
        ImageUploader(this, "yumcontentpicture", 1200)
            .uploadAsync(coverPath)
            .thenAccept { CoverUploadResultHandler(this, 0).invoke(it) }
    }

    /**
     * Clears the three audit fields, since the values were just validated, and marks the draft
     * with editMode "USER" before passing it on.
     */
    fun commitResult() {
        model.description = albumName
        model.coverUrl = albumDescription
        model.subtitle = coverPath
        model.themeColor = albumNameAuditMessage
        model.footerText = ""
        model.startDate = ""
        model.endDate = ""
        model.editMode = "USER"

        // In CREATING mode the draft goes forward to AlbumActivity; in any other mode it goes back
        // to the caller as RESULT_OK, and this activity finishes either way.
        if (mode == AlbumCreateMode.CREATING) {
            val intent = Intent(this, AlbumActivity::class.java)
            intent.putExtra(EXTRA_MODEL, model)
            startActivity(intent)
            finish()
        } else {
            val result = Intent()
            result.putExtra(EXTRA_MODEL, model)
            setResult(RESULT_OK, result)
            finish()
        }
    }

    fun hideKeyboard() {
        keyboard.hideKeyboard()
        // Clearing focus after hiding keeps the focused field from reopening the keyboard.
        currentFocus?.clearFocus()
    }

    /**
     * The button is enabled only when all three values are non-empty and no field is in an error
     * state. An error left on any one field keeps it dimmed to 0.3 alpha.
     */
    fun updateActionButton() {
        val enabled = if (albumName.isNotEmpty() && albumDescription.isNotEmpty() && coverPath.isNotEmpty()) {
            if (coverUploadView.getStatus() == CoverUploadView.Status.NORMAL &&
                albumNameTextView.getStatus() == AlbumTextField.Status.NORMAL &&
                albumDescriptionTextView.getStatus() == AlbumTextField.Status.NORMAL) {
                true
            } else {
                false
            }
        } else {
            false
        }

        // The header's action button and the bottom button are kept in the same state.
        navBar.setActionButtonEnabled(enabled)
        actionButton.alpha = if (enabled) 1.0f else 0.3f
        actionButton.isEnabled = enabled
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // --- 设置根视图 (Root Layout) ---
        val rootLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }

        SystemBarUtils.setTransparentSystemBars(window, false)

        // Navigation Bar
        val navHeight = SizeUtils.dp(88) + SystemBarUtils.getStatusBarHeight(this)
        navBar = AlbumCreateHeaderView(this)
        rootLayout.addView(navBar, ViewGroup.LayoutParams.MATCH_PARENT, navHeight)

        scrollView = ScrollView(this).apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
        }
        // Zero height with weight 1 lets the scroll area take whatever height the header and
        // bottom button leave.
        val scrollParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0
        ).apply {
            weight = 1.0f
            bottomMargin = SizeUtils.dp(40)
        }
        rootLayout.addView(scrollView, scrollParams)

        scrollContentView = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                SizeUtils.dp(30),
                SizeUtils.dp(30),
                SizeUtils.dp(30),
                SizeUtils.dp(30),
            )
        }
        scrollView.addView(scrollContentView,
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val coverParams = LinearLayout.LayoutParams(
            SizeUtils.dp(250),
            SizeUtils.dp(250)
        ).apply {
            gravity = Gravity.START
        }
        coverUploadView = CoverUploadView(this).apply {
            layoutParams = coverParams
        }
        scrollContentView.addView(coverUploadView)

        coverAuditLabel = TextView(this).apply {
            TextStyleUtil.setTextSizeDp(this, 22)
            setTextColor(Color.parseColor("#FF3B30"))
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        val coverLabelParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = SizeUtils.dp(10)
        }
        scrollContentView.addView(coverAuditLabel, coverLabelParams)

        val nameDescLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }
        val nameDescParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // This negative margin and the name field's 170 dp top margin offset each other,
            // placing the name field 30 dp below the cover label.
            topMargin = SizeUtils.dp(-140)
        }
        scrollContentView.addView(nameDescLayout, nameDescParams)

        // Name Field
        albumNameTextView = AlbumTextField(this).apply {
            setTitle("专辑名称")
            setTextSize(30)
            setTextWeight(700)
            setLineHeight(SizeUtils.dp(52))
            setPlaceholder("给专辑起个好名字")
            setCountLimit(15)
            setLineLimit(2)
        }
        val nameFieldParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = SizeUtils.dp(170)
        }
        nameDescLayout.addView(albumNameTextView, nameFieldParams)

        duckImageView = ImageView(this).apply {
            setImageResource(R.drawable.album_duck_create)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            visibility = View.VISIBLE
        }
        val duckParams = LinearLayout.LayoutParams(SizeUtils.dp(140), SizeUtils.dp(150)).apply {
            rightMargin = SizeUtils.dp(30)
            // The large negative top margin pulls the image up from below the name field so it
            // overlaps the area beside the cover.
            topMargin = SizeUtils.dp(-360)
            gravity = Gravity.RIGHT
        }
        nameDescLayout.addView(duckImageView, duckParams)

        albumDescriptionTextView = AlbumTextField(this).apply {
            setTitle("专辑简介")
            setPlaceholder("介绍一下这个专辑")
            setCountLimit(100)
        }
        val descParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = SizeUtils.dp(40)
        }
        scrollContentView.addView(albumDescriptionTextView, descParams)

        actionButton = Button(this).apply {
            text = "下一步"
            TextStyleUtil.setTextSizeDp(this, 32)
            setTextColor(Color.parseColor("#FFEE42"))
            TextStyleUtil.applyTextStyle(this, 32, 700)
            gravity = Gravity.CENTER

            val shape = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp(44).toFloat()
                setColor(context.getColor(R.color.primary_text))
            }
            setBackground(shape)
            setOnClickListener(DispatchClickListener(this@AlbumCreateActivity, 1))
        }
        val btnParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp(88)
        ).apply {
            topMargin = SizeUtils.dp(40)
            leftMargin = SizeUtils.dp(30)
            rightMargin = SizeUtils.dp(30)
            // The status-bar height is added to the bottom margin along with the fixed 40 dp.
            bottomMargin = SizeUtils.dp(40) + SystemBarUtils.getStatusBarHeight(this@AlbumCreateActivity)
        }
        rootLayout.addView(actionButton, btnParams)

        // The views are built first because the steps below set their text and status.
        setContentView(rootLayout)

        // A missing extra, or one that is not an AlbumCreateDraft, gives a new empty draft.
        model = intent.getSerializableExtra(EXTRA_MODEL) as? AlbumCreateDraft ?: AlbumCreateDraft()
        // An absent mode means CREATING; a name that matches no AlbumCreateMode constant makes
        // valueOf throw.
        mode = intent.getStringExtra(EXTRA_MODE)?.let { AlbumCreateMode.valueOf(it) }
            ?: AlbumCreateMode.CREATING

        albumName = model.description
        albumDescription = model.coverUrl
        coverPath = model.subtitle
        // coverPath and coverUrl start equal, which is the check validateAndSubmit uses to skip
        // the upload.
        coverUrl = model.subtitle
        albumNameAuditMessage = model.themeColor

        albumNameTextView.text = albumName
        albumDescriptionTextView.text = albumDescription

        // Audit errors stored in the draft come back as error states, so a rejected draft opens
        // with the problem fields already marked.
        albumNameTextView.setStatus(if (model.startDate.isEmpty()) AlbumTextField.Status.NORMAL else AlbumTextField.Status.ERROR)
        albumNameTextView.setErrorMessage(model.startDate)
        albumDescriptionTextView.setStatus(if (model.endDate.isEmpty()) AlbumTextField.Status.NORMAL else AlbumTextField.Status.ERROR)
        albumDescriptionTextView.setErrorMessage(model.endDate)

        if (coverPath.isNotEmpty()) {
            coverUploadView.setStatus(if (model.footerText.isEmpty()) CoverUploadView.Status.NORMAL else CoverUploadView.Status.ERROR)
            if (model.footerText.isNotEmpty()) {
                coverAuditLabel.text = model.footerText
                coverAuditLabel.visibility = View.VISIBLE
            }
            if (coverPath.isNotEmpty()) {
                coverUploadView.setImageFromUrl(coverPath)
            }
        }

        // Called after the statuses are set because it reads them.
        updateActionButton()

        navBar.mode = mode

        // Each listener builds a helper bound to this activity and calls it with the event's
        // argument.
        navBar.onCancelButtonClickedListener = { CreateActionFunction(this, 0).invoke() }

        navBar.onActionButtonClickedListener = { AlbumCreateAction(this, 0).invoke() }

        coverUploadView.setOnCoverUploadListener(AlbumCreateSupplier(this, 0))
        coverUploadView.setOnCoverDeleteListener(UiActionFunction(this, 1))

        albumNameTextView.onTextChangedListener = { AlbumCreateHandler(this, 0).invoke(it) }
        albumDescriptionTextView.onTextChangedListener = { AlbumCreateConsumer(this, 0).invoke(it) }

        // Taps on the content root and on the scroll content each go to a click dispatcher bound
        // to this activity.
        findViewById<View>(android.R.id.content).setOnClickListener(com.meituan.android.yoda.fragment.face.ViewClickDispatcher2(this, 3))
        scrollContentView.setOnClickListener(com.meituan.android.yoda.fragment.face.ActionClickListener(this, 3))

        keyboard = KeyboardHelper(this, albumNameTextView)
        // Keyboard show and hide events are forwarded to helpers bound to this activity.
        keyboard.onKeyboardShown = { AlbumSwitchLambda(this, 1).invoke(it) }
        keyboard.onKeyboardHidden = { AlbumCreateCallback(this, 0).invoke(it) }

    }

    override fun getCid(): String = "c_yum_album_create"

    /**
     * Tags the statistics event with the mode, for example {"custom": {"mode": "CREATING"}}.
     */
    override fun getValLab(): Map<String, Any>? = mapOf("custom" to mapOf("mode" to mode.name))

    override fun onDestroy() {
        super.onDestroy()
        keyboard.removeLayoutListener()
    }

}
