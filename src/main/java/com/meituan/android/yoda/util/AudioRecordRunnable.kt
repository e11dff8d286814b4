/*
 * Runs one of three jobs picked by type, casting target to the class that job expects. Type 0
 * records audio: while the recorder's recording flag stays set, it reads samples from the wrapped
 * AudioRecord and appends each one as two little-endian bytes to voice_veri.pcm under the sec_yoda
 * storage path, then closes the stream. Type 1 tells a poster callback it is complete. Any other
 * type animates an album similarity view holder, revealing the title text and sweeping a fade edge
 * across the highlight text, both over one second.
 */
package com.meituan.android.yoda.util

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import com.meituan.android.cipstorage.CIPStorageCenter
import com.meituan.android.privacy.interfaces.def.AudioRecordWrapper
import com.sankuai.android.share.common.util.PosterTaskHelper
import com.fenrevik.aiyum.component.RevealAnimatorListener
import com.fenrevik.aiyum.component.RevealAnimatorUpdateListener
import com.fenrevik.aiyum.page.me.AlbumSimilarityViewHolder
import com.fenrevik.aiyum.page.me.EdgeFadeUpdateListener
import com.fenrevik.aiyum.page.me.FadeAnimatorListener
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * The caller must pair target with type: a type 0 target that is not a VoiceRecorder, for example,
 * fails its cast with ClassCastException when run executes.
 */
class AudioRecordRunnable(
    val target: Any,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val target = target as VoiceRecorder
                // The buffer holds bufferSize shorts, and read below asks for at most that many,
                // so one read always fits.
                var buffer = ShortArray(target.bufferSize)
                val file = CIPStorageCenter.requestFilePath(
                    target.context,
                    "sec_yoda",
                    null
                )
                // The directory is created if needed and then checked again, so a failed mkdirs
                // leaves pcmFile as it was instead of pointing into a missing folder.
                if (!file.exists()) {
                    file.mkdirs()
                }
                if (file.exists()) {
                    target.pcmFile = File(file.path, "voice_veri.pcm")
                    if (!target.pcmFile!!.exists()) {
                        try {
                            // A failed create is tried once more; if that also fails, the error is
                            // dropped and opening the stream below decides whether recording can
                            // be saved.
                            target.pcmFile!!.createNewFile()
                        } catch (e: IOException) {
                            try {
                                target.pcmFile!!.createNewFile()
                            } catch (e2: IOException) {
                            }
                        }
                    }
                }
                try {
                    // FileOutputStream truncates an existing voice_veri.pcm, so each recording
                    // starts an empty file; if it cannot be opened, outputStream is not replaced.
                    target.pcmFile?.let { DataOutputStream(FileOutputStream(it)) }
                        ?.also { target.outputStream = it }
                } catch (e: FileNotFoundException) {
                }
                // The loop ends only when another thread clears recording, because read blocks
                // until samples arrive.
                while (target.recording) {
                    // read returns the number of shorts read or a negative error code; with zero
                    // or a negative count the sample loop below does not run.
                    var read = (target.audioRecord as AudioRecordWrapper).audioRecord.read(
                        buffer,
                        0,
                        target.bufferSize
                    )
                    var v = 0L
                    for (i in 0 until read) {
                        // The sum of squares gives the frame energy; each square is an Int of at
                        // most 32768 × 32768 = 1,073,741,824, which fits before widening to Long.
                        v += (buffer[i] * buffer[i]).toLong()
                        val stream = target.outputStream
                        if (stream != null && read > 0) {
                            // 按小端序写入 16 位采样
                            try {
                                // Low byte first, then high byte: 0x1234 is written as 0x34, 0x12,
                                // and -2 (0xFFFE) as 0xFE, 0xFF, because the arithmetic shift is
                                // masked to 8 bits.
                                stream.writeByte(buffer[i].toInt() and 0xFF)
                                target.outputStream!!.writeByte(buffer[i].toInt() shr 8 and 0xFF)
                                target.outputStream!!.flush()
                            } catch (e3: IOException) {
                            }
                        }
                    }
                    // The mean-square log is taken only for a nonzero read, so an empty read never
                    // divides by zero.
                    if (read != 0) {
                        Math.log10(v.toDouble() / read)
                    }
                }
                // Closing after the loop completes the PCM file that UiTaskRunnable type 0 later
                // reads back and wraps as WAV.
                try {
                    target.outputStream?.size()
                    target.outputStream?.close()
                } catch (e4: IOException) {
                }
            }
            1 -> {
                (target as PosterTaskHelper.PosterCallback).complete()
            }
            else -> {
                target as AlbumSimilarityViewHolder
                val revealTextView = target.similarityTitleText
                // revealing is set before the check so listeners see the reveal as active, and it
                // is cleared at once when nothing is left to animate.
                revealTextView.revealing = true
                val currentFraction = revealTextView.revealFraction
                if (currentFraction >= 1.0f) {
                    revealTextView.revealing = false
                } else {
                    // Starting from the current fraction resumes a partial reveal; for example,
                    // 0.4 animates to 1.0 over the full 1000 ms.
                    val valueAnimator = ValueAnimator.ofFloat(currentFraction, 1.0f)
                    valueAnimator.duration = 1000L
                    valueAnimator.startDelay = 0L
                    valueAnimator.interpolator = AccelerateDecelerateInterpolator()
                    valueAnimator.addUpdateListener(RevealAnimatorUpdateListener(revealTextView))
                    valueAnimator.addListener(RevealAnimatorListener(revealTextView, null))
                    valueAnimator.start()
                }
                // The fade sweep runs whether or not the reveal animator was started.
                val subtitleView = target.similarityTitleHighlightText
                subtitleView.fadeEnabled = true
                // The range extends half a fade width past each edge so the fade begins and ends
                // off the text; a width of 300 px and a fadeWidth of 40 px give -20 to 320.
                val halfFadeWidth = subtitleView.fadeWidth / 2.0f
                val animator = ValueAnimator.ofFloat(
                    -halfFadeWidth,
                    subtitleView.width + halfFadeWidth
                )
                animator.duration = 1000L
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.addUpdateListener(EdgeFadeUpdateListener(subtitleView))
                animator.addListener(FadeAnimatorListener(subtitleView, null))
                animator.start()
            }
        }
    }
}
