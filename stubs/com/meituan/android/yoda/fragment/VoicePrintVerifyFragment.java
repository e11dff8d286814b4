/**
 * Stand-in for the maker's risk-verification SDK: the page that hosts a voiceprint check. The
 * recording is checked by the verification server, which is not part of this project: every
 * request for the digits to read and every recorded answer ends with an error, so a voiceprint
 * check never passes.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.View;

import com.meituan.android.yoda.monitor.log.YodaLog;
import com.meituan.android.yoda.retrofit.Error;

import java.io.File;

public class VoicePrintVerifyFragment extends YodaVerifyFragment {
    /** Error code handed to the verify callback: voiceprint verification is not available here. */
    public static final int ERROR_UNAVAILABLE = 121300;

    public boolean finished;
    /** True when the screen reader is on: the digits are then read as text, not shown as an image. */
    public boolean talkBackEnabled;
    /** The button that starts a recording, once the sub page has bound it. */
    public View verifyButton;
    public int buttonStyle;

    public void bindVerifyButton(View button) {
        verifyButton = button;
    }

    /** Applies a custom button look: 1 normal, 2 pressed. */
    public void updateButtonStyle(View button, int style) {
        buttonStyle = style;
        button.setPressed(style == 2);
    }

    public void resetInfoImage() {
        buttonStyle = 0;
    }

    /** Asks the server for the digits to read; there is none here, so it refuses. */
    public void requestVoiceInfo(Object params, Object callback) {
        refuse("voice info unavailable");
    }

    /** The recording finished. */
    public void onRecordComplete() {
        YodaLog.warn("VoicePrintVerifyFragment", "record complete, requestCode = " + requestCode);
    }

    /** Hands the recorded answer to the server; there is none here, so it refuses. */
    public void readUserIdSuccess(File wavFile) {
        refuse("voiceprint verification unavailable");
    }

    private void refuse(String reason) {
        YodaLog.warn("VoicePrintVerifyFragment", reason + ", requestCode = " + requestCode);
        if (verifyCallback != null) {
            Error error = new Error(ERROR_UNAVAILABLE, "声纹验证不可用");
            verifyCallback.onError(requestCode, error);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public String getCid() {
        return VoicePrintVerifyFragment.class.getName();
    }

    @Override
    public void resetViews() {
        resetInfoImage();
    }

    @Override
    public void onCallbackResult(String fragment, int result, Bundle params) {
    }

    @Override
    public void onFragmentTag(String fragmentTag) {
    }

    @Override
    public void onRefreshText(boolean isScrollToBottom) {
    }

    @Override
    public void onTextResult(String fragmentTag, String token) {
    }

    @Override
    public int getDisplayMode() {
        return 0;
    }

    @Override
    public void onRequestError(String fragmentTag, Error error) {
        finished = true;
        if (verifyCallback != null) {
            verifyCallback.onError(requestCode, error);
        }
    }

    @Override
    public void onFragmentResult(String type, int result, Bundle params) {
    }
}
