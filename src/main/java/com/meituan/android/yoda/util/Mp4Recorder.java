/*
 * Writes encoded MediaCodec output into a single-track MPEG-4 file through one shared MediaMuxer,
 * held by a lazily created singleton. Callers open the muxer with an output path, add the track
 * (which also starts the muxer), feed sample buffers, and then stop. Stopping also releases the
 * muxer, so a new path can be opened afterwards.
 */
package com.meituan.android.yoda.util;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class Mp4Recorder {
    /**
     * A value of -1 means no track was added; while it holds, writes are ignored and stop() is
     * skipped.
     */
    public int trackIndex = -1;
    public MediaMuxer muxer;
    public static Mp4Recorder instance;

    private Mp4Recorder() {

    }

    /**
     * The second check runs under the class lock, so concurrent first calls end up sharing one
     * object.
     */
    public static Mp4Recorder getInstance() {
        if (instance == null) {
            synchronized (Mp4Recorder.class) {
                if (instance == null) {
                    instance = new Mp4Recorder();
                }
            }
        }
        return instance;
    }


    public final void initMuxer(String path) {
        // If the constructor throws IOException, the error is logged and muxer stays null, so a
        // later call can try again.
        if (muxer == null) {
            synchronized (Mp4Recorder.class) {
                if (muxer == null) {
                    try {
                        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    } catch (IOException e) {
                        Log.e("Mp4Recorder", "cannot create muxer for " + path, e);
                    }
                }
            }
        }
    }

    /**
     * Adds the track and starts the muxer when the track was added.
     */
    public final void addTrack(MediaFormat mediaFormat) {
        if (trackIndex != -1) {
            new RuntimeException("already addTrack");
        }
        // This needs a muxer from initMuxer. MediaMuxer accepts tracks only before start(), and
        // start() runs right after this.
        trackIndex = muxer.addTrack(mediaFormat);
        if (trackIndex != -1) {
            muxer.start();
        }
    }


    /**
     * Writes one sample; codec config buffers and empty buffers are skipped.
     */
    public final synchronized void writeSampleData(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (trackIndex == -1) {
            return;
        }

        // Codec config buffers are skipped because the track's MediaFormat already carries that
        // data. Position and limit frame exactly the sample: for example, offset 16 and size 100
        // give position 16 and limit 116.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size != 0) {
            ((Buffer) byteBuf).position(bufferInfo.offset);
            ((Buffer) byteBuf).limit(bufferInfo.size + bufferInfo.offset);
            muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
        }
    }

    public final void stopRecording() {
        // Stop runs only after a track was added; release runs whenever a muxer exists. Clearing
        // muxer lets initMuxer create a new one.
        if (muxer != null) {
            if (trackIndex != -1) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
        }
        trackIndex = -1;
    }
}
