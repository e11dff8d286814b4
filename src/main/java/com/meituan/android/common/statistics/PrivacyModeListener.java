/*
 * Privacy-mode listener registered by SdkInitTask; it declares no members of its own.
 */
package com.meituan.android.common.statistics;

public final class PrivacyModeListener implements com.meituan.android.privacy.interfaces.PrivacyModeListener {
}
