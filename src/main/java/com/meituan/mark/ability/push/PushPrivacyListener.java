/*
 * Privacy mode listener that PushInitRunnable registers in place of starting push; it adds no
 * members.
 */
package com.meituan.mark.ability.push;

import com.meituan.android.privacy.interfaces.PrivacyModeListener;

public final class PushPrivacyListener implements PrivacyModeListener {
}
