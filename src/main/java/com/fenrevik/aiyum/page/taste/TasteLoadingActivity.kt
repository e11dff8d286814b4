/*
 * Shows a translucent loading screen that runs a 20-second fake progress bar while asking the
 * server for the taste-test status. The activity holds shared state that the listener classes read
 * and write: progressValue, doneHandled and the main-thread handler. A "done" status animates the
 * label from its current value to 100, and the end listener then posts the next UI action. Any
 * status other than "done" or "testing" stops the timers and closes the screen.
 */
package com.fenrevik.aiyum.page.taste

import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.fenrevik.aiyum.app.EntryActivity
import com.fenrevik.aiyum.data.taste.TasteTestStatusDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.portal.PortalHost
import com.fenrevik.aiyum.foundation.storage.AppStorage
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.operation.TasteTestClient
import com.fenrevik.aiyum.page.comment.CommentMultiLambda
import com.fenrevik.aiyum.page.knowyou.AnimatorUpdateDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@PortalHost("tasteLoading")
class TasteLoadingActivity : AppCompatActivity() {
    /**
     * Taken from the intent extra, then the deep-link query parameter, and falls back to "other".
     */
    var source = "other"
    /**
     * Kept so cancelTimeout can remove the pending post from the handler.
     */
    var timeoutTask: PollingRunnable? = null
    /**
     * Holds the last shown percent, 0 to 99 during fake progress. It becomes the start value of
     * the final animation.
     */
    var progressValue = 0.0
    lateinit var progressLabel: TextView
    var progressAnimator: ValueAnimator? = null
    @JvmField val handler = Handler(Looper.getMainLooper())
    /**
     * Set once on the first "done". It stops further polls, makes the progress listener cancel
     * itself and makes repeated "done" results no-ops.
     */
    var doneHandled = false

    fun cancelProgressAnimator() {
        progressAnimator?.cancel()
        // Nulling the field makes a second call do nothing.
        progressAnimator = null
    }

    fun cancelTimeout() {
        // This only drops a pending post. It does not stop a runnable that is already running.
        timeoutTask?.let { handler.removeCallbacks(it) }
        timeoutTask = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        source = intent.getStringExtra("source")
            ?: intent.data?.getQueryParameter("source")
            ?: "other"

        // The "register" source skips the screen entirely: it clears "frameData" and opens home
        // without setting any content.
        if (source == "register") {
            cancelTimeout()
            cancelProgressAnimator()
            AppStorage.INSTANCE.remove("frameData")
            EntryActivity.launchHome()
            return
        }

        // A transparent background with the dim flag but zero dim amount lets the previous screen
        // show through undimmed.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = window.attributes.apply { dimAmount = 0f }
        // The status bar uses the same 80%-opaque white as the root background, with dark icons.
        window.statusBarColor = 0xCCFFFFFF.toInt()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }
        // API 30 and above use the window method; older versions use the deprecated flags to lay
        // out behind the system bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        val root = FlexColumnLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(0xCCFFFFFF.toInt())
        }
        val builder = root.toFlexBuilder()
        // Content is stacked at the bottom and centred horizontally.
        builder.withJustifyEnd()
        builder.withAlignItemsCenter()
        // Builds the loading content, including the progress label
        CommentMultiLambda(this, 5).invoke(builder)

        setContentView(root)

        // An empty callback swallows back presses, so the user cannot leave while loading.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {}
        })

        // Runs 0 to 1 over 20 seconds; ProgressUpdateListener maps this to 0–99%.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 20_000
            addUpdateListener(ProgressUpdateListener(this@TasteLoadingActivity, this))
            progressAnimator = this
            start()
        }

        // The first poll happens immediately, and the PollingRunnable is posted 2 seconds later.
        pollTasteStatus()
        timeoutTask = PollingRunnable(this)
        handler.postDelayed(timeoutTask!!, 2_000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the animator and the pending post so neither fires after the activity is gone.
        cancelProgressAnimator()
        cancelTimeout()
    }

    fun pollTasteStatus() {
        if (doneHandled) return
        // The request runs on IO and the result is handled back on the main thread, where views
        // may be touched.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val dto = withContext(Dispatchers.IO) {
                    TasteTestClient.service.getTasteStatus(source).awaitCallSafely()
                }
                // A null result is ignored. Exceptions are only logged, so a failed poll leaves
                // the screen unchanged.
                dto?.let { onStatusReceived(this@TasteLoadingActivity, it) }
            } catch (e: Exception) {
                Log.e("TasteLoadingActivity", "Network error: ${e.message}")
            }
        }
    }

    companion object {
        @JvmStatic
        fun onStatusReceived(activity: TasteLoadingActivity, dto: TasteTestStatusDTO) {
            when (dto.status) {
                "done" -> {
                    // A duplicate "done" from an overlapping poll returns here.
                    if (activity.doneHandled) return
                    activity.doneHandled = true
                    UserStorage.INSTANCE.setInteger("YumTasteTest_ShouldShowKnowYou", 1)
                    // Example: progressValue 86.6 gives startVal 86, so the label animates from 86
                    // to 100 over 200 ms.
                    val startVal = activity.progressValue.toInt()
                    ValueAnimator.ofInt(startVal, 100).apply {
                        duration = 200
                        addUpdateListener(AnimatorUpdateDispatcher(activity, 1))
                        addListener(AnimationEndListener(activity))
                        start()
                    }
                }
                "testing" -> { }
                else -> {
                    // Any unrecognised status stops the timers and closes the screen without the
                    // final animation.
                    activity.cancelTimeout()
                    activity.cancelProgressAnimator()
                    activity.finish()
                }
            }
        }
    }
}
