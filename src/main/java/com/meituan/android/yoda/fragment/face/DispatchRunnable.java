/*
 * Runs one of three unrelated actions picked by the mode given at construction, casting the
 * untyped target and payload to the types that mode expects. Mode 0 reports a parameter error with
 * the payload's business code to the face-verify host's listener. Mode 1 attaches a camera preview
 * to a view group. Any other mode forwards a map suggestion to the list adapter's click callback.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.ViewGroup;

import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.widget.tool.CameraManager;
import com.fenrevik.aiyum.page.map.component.PoiListAdapter;
import com.fenrevik.aiyum.page.map.model.MapSuggestion;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;

    public DispatchRunnable(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // A target or payload of the wrong type for the mode fails with ClassCastException when
        // run, not at construction.
        switch (mode) {
            case 0: {
                FaceVerifyFragment.FaceVerifyCallback holder = (FaceVerifyFragment.FaceVerifyCallback) target;
                String bizCode = (String) payload;
                // The host and its listener may both be null, and then the error is dropped
                // without any report.
                if (holder.outer.host != null
                        && holder.outer.host.verifyListener != null) {
                    // 透传参数错误信息
                    holder.outer.host.verifyListener.onError(bizCode, new Error(-1, "参数错误"));
                }
                break;
            }
            case 1:
                CameraManager.attachPreview((CameraManager) target, (ViewGroup) payload);
                break;
            default: {
                PoiListAdapter adapter = (PoiListAdapter) target;
                MapSuggestion item = (MapSuggestion) payload;
                // The click callback is optional; when none is set, running this does nothing.
                Function1<? super MapSuggestion, Unit> callback = adapter.getOnSuggestionClick();
                if (callback != null) {
                    callback.invoke(item);
                }
                break;
            }
        }
    }
}
