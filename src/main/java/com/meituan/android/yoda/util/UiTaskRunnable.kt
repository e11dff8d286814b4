/*
 * Runs one of several UI or file jobs picked by type, casting target to the class that job
 * expects. Type 0 turns the PCM recording written by AudioRecordRunnable into voice_veri.wav and
 * passes that file to the voiceprint fragment. Type 1 removes a timed-out skeleton overlay and
 * logs it. Types 2 and 3 show failure toasts. Type 4 schedules the similarity title animation. Any
 * other type enlarges a view.
 */
package com.meituan.android.yoda.util

import android.view.View
import android.widget.Toast
import com.dianping.networklog.Logan
import com.meituan.android.cipstorage.CIPStorageCenter
import com.meituan.android.yoda.fragment.voiceprint.VoicePrintSubFragment
import com.sankuai.eh.component.service.tools.EHLog
import com.sankuai.eh.plugins.skeleton.vg.SkeletonOverlay
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity
import com.fenrevik.aiyum.page.changeavatarimage.CropImageActivity
import com.fenrevik.aiyum.page.me.AlbumSimilarityViewHolder
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class UiTaskRunnable(
  val target: Any, val type: Int
) : Runnable {

  override fun run() {
    when (type) {
      0 -> {
        val target = target as VoiceRecorder
        try {
          // Creates the same sec_yoda directory AudioRecordRunnable uses, so the WAV is written
          // next to the PCM file.
          val file = CIPStorageCenter.requestFilePath(target.context, "sec_yoda", null)
          if (!file.exists()) {
            file.mkdirs()
          }
          if (file.exists()) {
            target.wavFile = File(file.path, "voice_veri.wav")
            if (!target.wavFile!!.exists()) {
              try {
                target.wavFile!!.createNewFile()
              } catch (e: IOException) {
              }
            }
          }
          // A missing PCM or WAV file throws FileNotFoundException here, which returns at the
          // outer catch without notifying the listener.
          val channel = FileInputStream(target.pcmFile)
          val inputStream = FileOutputStream(target.wavFile)
          val bArr = ByteArray(1024)
          try {
            // 写入 WAV 头后追加 PCM 数据
            val pcmLength = channel.channel.size()
            VoiceRecorder.writeWavHeader(inputStream, pcmLength, pcmLength + 36, 32000)
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while (true) {
              var read = channel.read(bArr)
              if (read <= 0) {
                break
              }
              inputStream.write(bArr, 0, read)
            }
          } catch (unused2: Exception) {
          } finally {
            // Both streams are closed even if the copy failed; a copy error is swallowed and the
            // listener is still called below.
            try {
              channel.close()
            } catch (e: IOException) {
            }
            try {
              inputStream.close()
            } catch (e: IOException) {
            }
          }
          val cb = target.listener ?: return
          val wavFile = target.wavFile
          val fragment = cb as VoicePrintSubFragment
          if (wavFile == null) {
            return
          }
          try {
            // onRecordComplete runs before readUserIdSuccess receives the WAV file, and an
            // exception from either is discarded.
            fragment.verifyFragment.onRecordComplete()
            fragment.verifyFragment.readUserIdSuccess(wavFile)
          } catch (e: Exception) {
          }
        } catch (e: FileNotFoundException) {
          return
        }
      }
      1 -> {
        val b = target as SkeletonOverlay
        val overlayView = b.overlayView
        // The overlay is removed only if it is still present, so a second run does nothing and
        // logs nothing.
        if (overlayView != null) {
          b.container.removeAllViews()
          b.parentView.removeView(b.overlayView)
          EHLog.reportSkeletonTimeout()
          Logan.w(
            "TimeOutDeletedSkeletonView",
            3,
            arrayOf("com.sankuai.eh.plugins.skeleton.vg.b")
          )
        }
      }
      2 -> {
        target as AlbumCreateActivity
        LogHelper.log("AlbumCreateActivity", "Image upload failed")
        target.showToast("图片上传失败，请稍后再试")
      }
      3 -> {
        target as CropImageActivity
        Toast.makeText(target, "保存裁剪图片失败", Toast.LENGTH_SHORT).show()
      }
      4 -> {
        target as AlbumSimilarityViewHolder
        // The animating flag, a positive width and visibility together keep the animation from
        // being scheduled twice or before layout.
        if (!target.animating && target.similarityTitleText.width > 0 && target.similarityTitleText.visibility == View.VISIBLE) {
          target.animating = true
          // AudioRecordRunnable type 2 runs the reveal and fade animations 100 ms after this post.
          var animationRunnable = AudioRecordRunnable(target, 2)
          target.similarityTitleText.postDelayed(animationRunnable, 100)
        }
      }
      else -> {
        target as View
        // The pivot is the bottom centre, so the view grows up and outward; a 101×40 view gets
        // pivot (50, 40) from the integer division.
        target.pivotX = (target.getMeasuredWidth() / 2).toFloat()
        target.pivotY =  target.getMeasuredHeight().toFloat()
        target.animate().scaleX(1.5f).scaleY(1.5f).setDuration(200).start()
      }
    }
  }
}
