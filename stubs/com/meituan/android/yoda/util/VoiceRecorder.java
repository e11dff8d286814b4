/**
 * Stand-in for the maker's risk-verification SDK: the voiceprint recorder's state, read and set by
 * the recording tasks (AudioRecordRunnable writes the PCM file, UiTaskRunnable turns it into WAV).
 * The microphone is a device: nothing here starts it, so voiceprint verification never passes.
 */
package com.meituan.android.yoda.util;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class VoiceRecorder {
    public Context context;
    public int bufferSize = 1024;
    public volatile boolean recording;
    /** The microphone recorder that the voiceprint page creates through the privacy gate. */
    public Object audioRecord;
    public Object listener;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public ScheduledExecutorService scheduler;
    public File pcmFile;
    public File wavFile;
    public DataOutputStream outputStream;

    public VoiceRecorder(Context context) {
        this.context = context;
    }

    /** Ends the recording loop and its level sampling; the page decides what to do with the file. */
    public synchronized void stopRecording(boolean discard) {
        recording = false;
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (discard && pcmFile != null) {
            pcmFile.delete();
        }
    }

    /** Writes the 44-byte header of a 16-bit mono PCM WAV file with the given byte rate. */
    public static void writeWavHeader(FileOutputStream out, long audioLength, long riffLength, long byteRate)
            throws IOException {
        long sampleRate = byteRate / 2;
        byte[] header = new byte[44];
        writeAscii(header, 0, "RIFF");
        writeInt(header, 4, riffLength);
        writeAscii(header, 8, "WAVE");
        writeAscii(header, 12, "fmt ");
        writeInt(header, 16, 16);
        header[20] = 1;
        header[22] = 1;
        writeInt(header, 24, sampleRate);
        writeInt(header, 28, byteRate);
        header[32] = 2;
        header[34] = 16;
        writeAscii(header, 36, "data");
        writeInt(header, 40, audioLength);
        out.write(header, 0, 44);
    }

    private static void writeAscii(byte[] header, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            header[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void writeInt(byte[] header, int offset, long value) {
        for (int i = 0; i < 4; i++) {
            header[offset + i] = (byte) ((value >> (8 * i)) & 0xff);
        }
    }
}
