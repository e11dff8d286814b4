/** Stand-in for the maker's risk-verification SDK: marks the page that a voiceprint recorder reports to. */
package com.meituan.android.yoda.widget.view;

public interface VoiceCallback {
}
