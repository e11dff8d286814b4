package com.meituan.android.common.statistics;

import com.meituan.android.privacy.interfaces.v;

/**
 * SdkInitTask registers this on the privacy guard; it declares no members of its own.
 */
public final class PrivacyModeListener implements v {
}
