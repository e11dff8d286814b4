/*
 * Empty marker type annotated with Microphone, the same value MicrophoneAccess carries.
 */
package com.meituan.android.privacy.interfaces;

@RequiresPermission("Microphone")
public interface MicrophonePermission {
}
