/*
 * Type 0 runs a video encoder loop until the encoder's running flag is cleared. Each pass takes a
 * 1280×720 YUV420 frame from the shared frame queue, rotates it to 720×1280, and reorders its
 * chroma bytes to suit the value of orientation(). It then queues the frame into the MediaCodec
 * and drains the encoded output into the recorder. The codec config buffer is kept in outBuffer.
 * Type 1 shows a view, type 2 hands a PoiListSheet its posted task, and any other type places the
 * arrow image after the title label.
 */
package com.meituan.android.yoda.util

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet
import com.fenrevik.aiyum.page.me.map.SpoonTabView
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.meituan.android.yoda.monitor.log.YodaLog
import java.nio.ByteBuffer

class VideoEncodeRunnable(val target: Any, val type: Int) : Runnable {
    override fun run () {
        when (type) {
            0 -> {
                val target = target as FrameQueueVideoEncoder
                // running is set here, and the loop below ends only when it is cleared.
                target.running = true
                var index = -1
                var frameIndex = 0L
                val orientation = target.orientation()
                // 是否已写入过关键帧，之前的输出不写入
                var extracted = false
                // 队列为空时沿用上一帧
                var byteArray: ByteArray? = null
                while (target.running) {
                    // frameQueue is a shared static, read fresh on each pass, so frames queued by
                    // other threads are picked up.
                    val frameQueue = FrameQueueVideoEncoder.frameQueue
                    if (frameQueue != null && frameQueue.size > 0) {
                        byteArray = frameQueue.poll()
                        // 1382400 bytes is 1280 × 720 × 1.5: a 921600-byte Y plane followed by
                        // 460800 bytes of chroma.
                        val rotateData = ByteArray(1382400)
                        var error: Throwable? = null
                        var tempByte: ByteArray? = null
                        try {
                            if (byteArray != null) {
                                val rotated = ByteArray(1382400)
                                // 旋转 1280x720 帧的 Y 平面
                                var k = 0
                                // Each source column j, read top to bottom, becomes one 720-byte
                                // output row, taking columns from 1279 down, so output byte 0 is
                                // source (row 0, col 1279) and byte 720 is (row 0, col 1278).
                                for (j in 1279 downTo 0) {
                                    for (i in 0 until 720) {
                                        val offset = i * 1280 + j
                                        if (offset >= byteArray.size) {
                                            break
                                        }
                                        rotated[k++] = byteArray[offset]
                                    }
                                }
                                // 旋转交错存放的 UV 平面
                                k = 921600
                                // Each pair of columns (j-1, j) in the 360 chroma rows becomes 360
                                // output pairs, going from the rightmost pair leftward, and 640
                                // pairs × 360 × 2 fill bytes 921600 to 1382400.
                                for (j in 1279 downTo 1 step 2) {
                                    for (i in 0 until 360) {
                                        val rowStart = i * 1280 + 921600
                                        val vOffset = j - 1 + rowStart
                                        // A frame shorter than expected ends the current column
                                        // early, and the rest of rotated stays zero.
                                        if (vOffset >= byteArray.size) {
                                            break
                                        }
                                        rotated[k++] = byteArray[vOffset]
                                        val uOffset = rowStart + j
                                        if (uOffset >= byteArray.size) {
                                            break
                                        }
                                        rotated[k++] = byteArray[uOffset]
                                    }
                                }
                                tempByte = rotated
                            }
                        } catch (e: Exception) {
                            error = e
                        }
                        if (error == null) {
                            try {
                                if (orientation == 19) {
                                    // 19 为 COLOR_FormatYUV420Planar，拆分成 U、V 两个平面
                                    System.arraycopy(tempByte, 0, rotateData, 0, 921600)
                                    // The second byte of each pair goes to the plane at 921600 and
                                    // the first to the plane at 1152000 (921600 + 230400); the
                                    // pair at 921600/921601 lands at 1152000 and 921600.
                                    for (j in 0 until 230400) {
                                        val uvIndex = j * 2 + 921600
                                        rotateData[921600 + j] = tempByte!![uvIndex + 1]
                                        rotateData[1152000 + j] = tempByte[uvIndex]
                                    }
                                } else if (tempByte != null) {
                                    System.arraycopy(tempByte, 0, rotateData, 0, 921600)
                                    // For other formats the chroma stays interleaved with each
                                    // pair swapped: bytes A, B at 921600 and 921601 become B, A.
                                    var j = 0
                                    while (j < 460800) {
                                        val uvIndex = 921600 + j
                                        rotateData[uvIndex] = tempByte[uvIndex + 1]
                                        rotateData[uvIndex + 1] = tempByte[uvIndex]
                                        j += 2
                                    }
                                }
                                byteArray = rotateData
                            } catch (e: Exception) {
                                error = e
                                // If the conversion throws, the rotated but unconverted frame is
                                // encoded instead.
                                byteArray = tempByte
                            }
                        }
                        if (error != null) {
                            YodaLog.warn("MeidaCodec", error.message ?: "")
                        }
                    }
                    // byteArray is null only before a frame has been taken, or when a poll
                    // returned null; the loop then sleeps instead of encoding.
                    if (byteArray != null) {
                        val bufferInfo = try {
                            System.currentTimeMillis()
                            val inputBuffers = target.codec.inputBuffers
                            target.codec.outputBuffers
                            // A timeout of -1 waits until an input buffer is free, so this thread
                            // blocks while the codec is full.
                            val inputBufferIndex = target.codec.dequeueInputBuffer(-1L)
                            if (inputBufferIndex >= 0) {
                                // Timestamps are spaced by frameRate plus a fixed 132 µs; at 30
                                // fps, frame 3 gets 100000 + 132 = 100132 µs.
                                val presentationTimeUs: Long = (1000000L) * frameIndex / target.frameRate + 132
                                val inputBuffer: ByteBuffer = inputBuffers[inputBufferIndex]
                                inputBuffer.clear()
                                inputBuffer.put(byteArray)
                                target.codec.queueInputBuffer(inputBufferIndex, 0, byteArray.size, presentationTimeUs, 0)
                                // frameIndex advances only when a frame was actually queued, so
                                // the timestamps stay evenly spaced.
                                frameIndex++
                            }
                            MediaCodec.BufferInfo()
                        } catch (t: Throwable) {
                            continue
                        }

                        do {
                            try {
                                // Waits up to 12000 µs; -1, -2 and -3 are MediaCodec's
                                // try-again-later, output-format-changed and
                                // output-buffers-changed codes, and any of them ends the drain
                                // loop because index is no longer non-negative.
                                index = target.codec.dequeueOutputBuffer(bufferInfo, 12000)
                                if (index == -1 || index == -3) {
                                } else if (index == -2) {
                                    // Adding the track is synchronized on the encoder so that it
                                    // does not overlap with other code that locks the same object.
                                    synchronized(target) {
                                        val outputFormat: MediaFormat = target.codec.outputFormat
                                        target.recorder.addTrack(outputFormat)
                                    }
                                } else {
                                    // A trackIndex of -1 means no track yet, so one is added from
                                    // the current output format before the first sample is
                                    // written.
                                    if (target.recorder.trackIndex == -1) {
                                        synchronized(target) {
                                            val outputFormat: MediaFormat = target.codec.outputFormat
                                            target.recorder.addTrack(outputFormat)
                                        }
                                    }
                                    val data: ByteBuffer = target.codec.getOutputBuffer(index)!!
                                    // The key-frame test is a bit test, while the config and
                                    // key-frame checks below compare the whole flags value for
                                    // equality.
                                    if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                                        target.recorder.writeSampleData(data, bufferInfo)
                                        extracted = true
                                    } else if (extracted) {
                                        target.recorder.writeSampleData(data, bufferInfo)
                                    }
                                    // data.get reads from the buffer after writeSampleData has
                                    // used it, copying bufferInfo.size bytes.
                                    val end = bufferInfo.size
                                    val buffer = ByteArray(end)
                                    data.get(buffer)
                                    val flags = bufferInfo.flags
                                    if (flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                                        //保存起来sps pps;
                                        ByteArray(bufferInfo.size)
                                        target.outBuffer = buffer
                                    } else if (flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                                        //拼接 sps pps 与关键帧数据
                                        val outBuffer = target.outBuffer!!
                                        // The saved config bytes come first, then the frame; 30
                                        // config bytes and a 5000-byte frame give a 5030-byte
                                        // array.
                                        val keyFrame = ByteArray(bufferInfo.size + outBuffer.size)
                                        System.arraycopy(outBuffer, 0, keyFrame, 0, outBuffer.size)
                                        System.arraycopy(buffer, 0, keyFrame, target.outBuffer!!.size, end)
                                    }
                                    // Every output buffer taken from the codec is released here;
                                    // without this the codec would run out of output buffers and
                                    // stall.
                                    target.codec.releaseOutputBuffer(index, false)
                                }
                            } catch (t: Throwable) {
                                // Any failure while draining ends the drain for this frame, and
                                // the outer loop moves on to the next frame.
                                break
                            }
                        } while (index >= 0)
                    } else {
                        try {
                            // Polls every 500 ms until the first frame arrives or running is
                            // cleared.
                            Thread.sleep(500)
                        } catch (e1: InterruptedException) {
                        }
                    }
                }
            }
            1 -> {
                (target as View).visibility = View.VISIBLE
            }
            2 -> {
                PoiListSheet.handlePostedTask(target as PoiListSheet)
            }
            else -> {
                target as SpoonTabView
                val titleParams = target.titleLabel.layoutParams as FrameLayout.LayoutParams
                val titleEnd = titleParams.leftMargin + target.titleLabel.width
                // The arrow sits 8 dp after the title's right edge; a leftMargin of 40 px, a title
                // width of 200 px and 8 dp = 24 px give 264 px.
                val arrowLeft = titleEnd + SizeUtils.dp2px(8)

                // 更新箭头位置
                val arrowParams = FrameLayout.LayoutParams(SizeUtils.dp2px(22), SizeUtils.dp2px(22)).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = arrowLeft
                    rightMargin = SizeUtils.dp2px(20)
                }
                // The new layout params take effect on the next layout pass, and postRefresh runs
                // after they are set.
                target.arrowImageView.layoutParams = arrowParams
                target.postRefresh()
            }
        }
    }
}
