/**
 * Stand-in for the maker's risk-verification SDK: the face-video recorder's state. Camera frames
 * are written back to back into a raw file (writer side), then read, encoded with the codec and
 * muxed (encoder side). The camera that fills the queue is a device this project lacks, so no frame
 * arrives unless a caller queues one.
 */
package com.meituan.android.yoda.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoEncoder {
    /** Told the path of the finished video. */
    public interface Listener {
        void onComplete(String path);
    }

    // Writer side.
    public volatile boolean writing;
    public volatile boolean stopRequested;
    public final ConcurrentLinkedQueue<byte[]> dataQueue = new ConcurrentLinkedQueue<>();
    public RandomAccessFile outputFile;
    public int frameSize;

    // Encoder side.
    public volatile boolean running;
    public volatile boolean started;
    public volatile boolean stopped;
    public int frameIndex;
    public int frameCount;
    public int frameBytes;
    public int width;
    public int height;
    public int frameRate = 30;
    public long timeoutUs = 10000L;
    public RandomAccessFile reader;
    public final List<Long> timestamps = new ArrayList<>();
    public MediaCodec codec;
    public FrameQueueVideoEncoder.Muxer muxer;
    public byte[] codecConfig;
    public Listener listener;
    public int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

    public int getColorFormat() {
        return colorFormat;
    }
}
