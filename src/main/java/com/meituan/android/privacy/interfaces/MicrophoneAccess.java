/*
 * Empty marker type whose only content is a Microphone permission annotation.
 */
package com.meituan.android.privacy.interfaces;

@RequiresPermission("Microphone")
public interface MicrophoneAccess {
}
