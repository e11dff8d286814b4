/*
 * Launches the given intent from a headless fragment and reports the picked picture through a
 * callback. On success it passes a real path resolved from the returned URI, and it passes null
 * when the result carries no intent or no URI. It calls onCancel when the result is not RESULT_OK
 * or the activity cannot be started. The access token is stored with the callback and passed to
 * path resolution when the result comes back.
 */
package com.sankuai.titans.result.v4.picture;

import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.sankuai.titans.result.IPictureResultCallback;
import com.sankuai.titans.result.util.PicturePathUtil;
import com.sankuai.titans.result.v4.GetResultFragmentV4;

import org.jetbrains.annotations.NotNull;

/**
 * Requester requires picture
 */

public class GetPictureFragmentV4 extends GetResultFragmentV4 {

    private IPictureResultCallback mCallback;
    private String mAccessToken;

    public void getPicture(Intent intent, int requestCode, String accessToken,
                           IPictureResultCallback callback) {
        mCallback = callback;
        mAccessToken = accessToken;
        // A launch that throws, for instance when no activity handles the intent, is reported as a
        // cancel rather than propagated.
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            if (mCallback != null) mCallback.onCancel();
        }
    }

    @Override
    public void handleActivityCancel() {
        if (mCallback != null) mCallback.onCancel();
    }

    @Override
    public void handleActivityResult(Intent intent) {
        // here if intent is null then also call onResult
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String path = PicturePathUtil.getRealPath(getActivity(), uri, mAccessToken);
                if (mCallback != null) mCallback.onResult(path);
            } else {
                if (mCallback != null) mCallback.onResult(null);
            }
        } else {
            if (mCallback != null) mCallback.onResult(null);
        }
    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
}
