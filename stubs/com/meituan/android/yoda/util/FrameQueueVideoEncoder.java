/**
 * Stand-in for the maker's risk-verification SDK: the face-video encoder's state (codec, muxer,
 * frame queue) that VideoEncodeRunnable drives. The camera that fills the queue is a device this
 * project lacks, so no frame arrives unless a caller queues one.
 */
package com.meituan.android.yoda.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FrameQueueVideoEncoder {
    public static final ConcurrentLinkedQueue<byte[]> frameQueue = new ConcurrentLinkedQueue<>();

    public volatile boolean running;
    public final MediaCodec codec;
    public final Muxer recorder;
    public int frameRate = 30;
    public int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    /** The codec-config bytes (SPS/PPS) kept for the next key frame. */
    public byte[] outBuffer;

    public FrameQueueVideoEncoder(MediaCodec codec, MediaMuxer muxer) {
        this.codec = codec;
        this.recorder = new Muxer(muxer);
    }

    /** The colour format the frames are converted to (19 is planar YUV420). */
    public int orientation() {
        return colorFormat;
    }

    /** Writes the encoded track into the output file. */
    public static class Muxer {
        public final MediaMuxer muxer;
        public int trackIndex = -1;

        public Muxer(MediaMuxer muxer) {
            this.muxer = muxer;
        }

        public synchronized void addTrack(MediaFormat format) {
            if (trackIndex == -1) {
                trackIndex = muxer.addTrack(format);
                muxer.start();
            }
        }

        public synchronized void writeSampleData(ByteBuffer data, MediaCodec.BufferInfo info) {
            if (trackIndex != -1) {
                muxer.writeSampleData(trackIndex, data, info);
            }
        }

        public synchronized void release() {
            muxer.release();
        }
    }
}
