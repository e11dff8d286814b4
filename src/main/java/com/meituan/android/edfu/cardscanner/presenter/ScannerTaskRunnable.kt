/*
 * Runs one of several tasks chosen by caseType on an untyped target, casting it per case. Case 0
 * blocks the calling thread while it loads the cardscanner native library and then a model
 * resource, timing and reporting each step, and finally tells the presenter whether both
 * succeeded. The other cases reset and restart face detection, set a label's gravity from its line
 * count, or give a result view a rounded, partly transparent background.
 */
package com.meituan.android.edfu.cardscanner.presenter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.meituan.android.edfu.cardscanner.CardScanner
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter
import com.meituan.android.edfu.resource.DynLoaderCallback
import com.meituan.android.edfu.resource.ResourceLoadCallback
import com.meituan.android.edfu.resource.ResourcePlaceholder
import com.meituan.android.edfu.utils.CameraLogger
import com.meituan.android.edfu.utils.Logger
import com.meituan.android.loader.DynLoader
import com.meituan.android.loader.DynParams
import com.meituan.android.yoda.fragment.face.FaceVerifyFragment
import com.meituan.android.yoda.monitor.log.YodaLog
import com.meituan.met.mercury.load.core.DDLoadParams
import com.meituan.met.mercury.load.core.DDLoadStrategy
import com.meituan.met.mercury.load.core.m
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.home.PoiCardFragment
import com.fenrevik.aiyum.page.search.adapter.ResultAdapter
import java.util.Collections

class ScannerTaskRunnable(
  val target: Any,
  val caseType: Int
) : Runnable {

  override fun run() {
    when (caseType) {
      0 -> {
        val presenter = target as CardScanPresenter
        val startTime = System.currentTimeMillis()
        ResourcePlaceholder()
        val soLoaded: Boolean
        // When the library is not yet available, a download is triggered and awaited; otherwise it
        // is loaded directly and that result is used.
        if (!DynLoader.available("cardscanner", 1)) {
          Logger.log("DDLoaderWrapper", "loadLibrary: cardscanner")
          // [0]: download finished, [1]: download succeeded
          val state = booleanArrayOf(false, false)
          val lock = Object()
          val builder = DynParams.Builder()
          val soList = Collections.singletonList("cardscanner")
          val dynParams = builder.params
          dynParams.soList = soList
          // The wait loop below ends only when state[0] becomes true or the thread is interrupted,
          // so completion must be signalled through this state array and lock.
          DynLoader.toggleDownload(DynLoaderCallback(state, lock), dynParams, false)
          var interrupted = false
          while (!state[0] && !interrupted) {
            synchronized(lock) {
              try {
                Logger.log("DDLoaderWrapper", "loadLibrary wait start")
                // Rechecking state[0] under the lock keeps a signal sent before the wait from
                // being missed, and the outer loop goes back to waiting after a wakeup that did
                // not set it.
                if (!state[0]) lock.wait()
                Logger.log("DDLoaderWrapper", "loadLibrary wait end, success:" + state[1])
              } catch (e: InterruptedException) {
                // After an interrupt the loop exits, and soLoaded takes whatever state[1] holds at
                // that moment.
                interrupted = true
              }
            }
          }
          soLoaded = state[1]
        } else {
          soLoaded = DynLoader.load("cardscanner")
        }
        val soCost = System.currentTimeMillis() - startTime
        // The metric name depends on the outcome, and the cost covers the download or load in
        // milliseconds.
        MonitorReporter.getInstance().reportFloat(
            if (soLoaded) "cardscanner_so_load_success_cost" else "cardscanner_so_load_failed_cost",
            soCost.toFloat())
        CameraLogger.log("LoaderManager", "library load :" + (if (soLoaded) "success" else "failed"))
        if (soLoaded) {
          // For example, cardType 2 selects the identity card resource; a type not listed yields
          // an empty name, which is still passed to loadResource.
          val resourceName = when (CardScanner.getInstance().config.cardType) {
            0, 4, 5 -> "edfu_cardscanner_businesslicense_edfu"
            1, 2, 17 -> "edfu_cardscanner_new_identitycard_edfu"
            9 -> "edfu_cardscanner_signboard_edfu"
            16 -> "edfu_cardscanner_online_car_tail_edfu"
            100 -> "edfu_cardscanner_cameracalibrator_edfu"
            101 -> "edfu_cardscanner_cameracalibratorv2_edfu"
            else -> ""
          }
          val modelStartTime = System.currentTimeMillis()
          val testEnv = CardScanner.getInstance().config.testEnv
          val strategy = DDLoadStrategy.LOCAL_FIRST
          val loader = m.b("edfu")
          loader.c = testEnv
          Logger.log(
              "DDLoaderWrapper",
              "testEnv: " + testEnv + " ,strategy:" + strategy + " ,resource:" + resourceName)
          val params = DDLoadParams(0)
          if (!TextUtils.isEmpty("")) {
            params.setBusinessSdkVersion("")
          }
          val modelPaths = arrayOfNulls<String>(1)
          val modelLock = Object()
          loader.loadResource(resourceName, strategy, null,
              ResourceLoadCallback(modelPaths, modelLock, resourceName))
          // Here an interrupt is only logged and waiting continues, so the loop leaves only once
          // the callback has put a non-null value in modelPaths[0].
          while (modelPaths[0] == null) {
            synchronized(modelLock) {
              try {
                if (modelPaths[0] == null) modelLock.wait()
              } catch (e: InterruptedException) {
                Logger.log("DDLoaderWrapper", e.message)
              }
            }
          }
          val modelPath = modelPaths[0]
          val modelCost = System.currentTimeMillis() - modelStartTime
          // Because the loop guarantees a non-null path, only an empty path counts as a failed
          // model load.
          if (TextUtils.isEmpty(modelPath)) {
            MonitorReporter.getInstance().reportFloat("cardscanner_model_downloadfailed_cost", modelCost.toFloat())
            CameraLogger.log("LoaderManager", "dd load model failed")
          } else {
            MonitorReporter.getInstance().reportFloat("cardscanner_model_downloadsuccess_cost", modelCost.toFloat())
            CameraLogger.log("LoaderManager", "load success, model path:" + modelPath)
          }
          // The presenter is told true only when the library loaded and the model path is
          // non-empty.
          presenter.onReady(!TextUtils.isEmpty(modelPath))
        } else {
          presenter.onReady(false)
        }
      }
      1 -> {
        val callback = target as FaceVerifyFragment.FaceVerifyCallback
        YodaLog.warn("FaceSubFrag2", "info.onError, click retry button.")
        callback.fragment.detectTimer.cancel()
        val fragment = callback.fragment
        // Detection state is cleared, the timer cancelled and the preview stopped before the retry
        // is reported and detection restarted.
        fragment.isDetecting = false
        fragment.camera.stopPreview()
        callback.fragment.getStatistics().report("yoda_face_verify_retry_once")
        callback.fragment.restartDetection()
      }
      2 -> {
        val fragment = target as PoiCardFragment
        if (fragment.judgeDetailInfoLabel.visibility == View.VISIBLE) {
          val params = fragment.judgeDetailInfoLabel.layoutParams as? FrameLayout.LayoutParams
          if (params != null) {
            // Multi-line labels align to the top, single-line ones are centered vertically
            var gravity = Gravity.CENTER_VERTICAL
            // For example, a label that wraps to two lines gets TOP.
            if (fragment.judgeDetailInfoLabel.lineCount > 1) {
              gravity = Gravity.TOP
            }
            // Layout params are reassigned only when gravity actually changes, since assigning
            // them requests a new layout.
            if (params.gravity != gravity) {
              params.gravity = gravity
              fragment.judgeDetailInfoLabel.layoutParams = params
            }
          }
        }
      }
      else -> {
        val container = (target as ResultAdapter.PoiViewHolder).views.judgeBgView
        val drawable = GradientDrawable()
        val largeRadius = SizeUtils.dp2px(32).toFloat()
        val smallRadius = SizeUtils.dp2px(16).toFloat()
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top-left corner is 32 dp and the rest are 16 dp.
        drawable.setCornerRadii(floatArrayOf(
            largeRadius, largeRadius, smallRadius, smallRadius,
            smallRadius, smallRadius, smallRadius, smallRadius))
        // The leading byte of this color is alpha, so the fill is partly transparent.
        drawable.setColor(Color.parseColor("#B2F9F9FA"))
        container.background = drawable
      }
    }
  }
}
