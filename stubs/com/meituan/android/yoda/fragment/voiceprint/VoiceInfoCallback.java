/** Stand-in for the maker's risk-verification SDK: receives the digits a voiceprint page asks the server for, for its sub page. */
package com.meituan.android.yoda.fragment.voiceprint;

import androidx.fragment.app.Fragment;

public class VoiceInfoCallback {
    /** The voiceprint sub page that shows the digits. */
    public final Fragment fragment;

    public VoiceInfoCallback(Fragment fragment) {
        this.fragment = fragment;
    }
}
