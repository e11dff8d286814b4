/*
 * A UUID callback that ignores its result, used where a UUID fetch is only started.
 */
package com.meituan.android.common.horn2;

public final class EmptyUuidCallback implements com.meituan.android.common.horn.extra.uuid.UuidCallback {
    @Override
    public final void onResult(String s) {
        //Nothing to do
    }
}
