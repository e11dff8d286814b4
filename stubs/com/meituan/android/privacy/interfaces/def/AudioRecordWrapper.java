/** Stand-in for the maker's privacy SDK: a microphone recorder handed out behind the permission gate. */
package com.meituan.android.privacy.interfaces.def;

import android.media.AudioRecord;

public class AudioRecordWrapper {
    public final AudioRecord audioRecord;

    public AudioRecordWrapper(AudioRecord audioRecord) {
        this.audioRecord = audioRecord;
    }

    public void startRecording() {
        audioRecord.startRecording();
    }
}
