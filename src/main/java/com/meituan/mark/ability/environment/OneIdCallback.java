/*
 * Receives the OneId result. unionId is always stored, even when empty, but it replaces deviceId
 * only when non-empty, so an empty result keeps the earlier device id.
 */
package com.meituan.mark.ability.environment;

import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.mark.baseline.Mark;

public final class OneIdCallback implements IOneIdCallback {
    @Override
    public final void call(String unionId) {
        Mark.updateEnvironment("unionId", unionId);
        if (!TextUtils.isEmpty(unionId)) {
            Mark.updateEnvironment("deviceId", unionId);
        }
    }
}
