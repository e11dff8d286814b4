/** Stand-in for the maker's risk-verification SDK: holds the microphone recorder of a voiceprint check. */
package com.meituan.android.yoda.util;

import android.media.AudioRecord;

public class AudioRecordWrapper {
    public final AudioRecord audioRecord;

    public AudioRecordWrapper(AudioRecord audioRecord) {
        this.audioRecord = audioRecord;
    }
}
