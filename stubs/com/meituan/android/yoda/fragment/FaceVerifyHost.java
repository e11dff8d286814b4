/**
 * Stand-in for the maker's risk-verification SDK: the page that hosts a face check and hands its
 * outcome to the caller. There is no other verification type to fall back to here.
 */
package com.meituan.android.yoda.fragment;

import androidx.fragment.app.Fragment;

import com.meituan.android.yoda.retrofit.Error;

import java.util.HashMap;

public class FaceVerifyHost extends Fragment {
    public VerifyListener verifyCallback;
    public VerifyListener verifyListener;
    public final HashMap<String, String> launchStatus = new HashMap<>();
    public String tag = "FaceVerifyHost";
    /** Shows further pages of the flow; null when the host shows none. */
    public Navigator navigator;

    /** Shows a page of the verification flow. */
    public interface Navigator {
        void showFragment(Fragment fragment, String tag);
    }

    /** Shows the face check's help page; without the verification server there is none, so it is logged. */
    public void showFaqPage() {
        com.meituan.android.yoda.monitor.log.YodaLog.warn(tag, "face faq page unavailable");
    }

    public void cancelVerify() {
        if (verifyListener != null) {
            verifyListener.onCancel();
        }
    }

    /** An error the host handles itself: with no other verification type here, it is only logged. */
    public void handleVerifyError() {
        com.meituan.android.yoda.monitor.log.YodaLog.warn(tag, "verify error, no other verification type");
    }

    /** No other verification type can take over an error here, so none is consumed. */
    public boolean consumeError(Error error) {
        return false;
    }

    public void setLaunchStatus(String key, String page, boolean failed, int code) {
        launchStatus.put(key, page + ":" + (failed ? code : 0));
    }

    public void reportLaunchStatus(String key, String page, boolean failed, int code) {
        setLaunchStatus(key, page, failed, code);
        reportLaunchStatus(key, page);
    }

    public void reportLaunchStatus(String key, String page) {
        com.meituan.android.yoda.monitor.log.YodaLog.warn("FaceVerifyHost", key + " " + launchStatus.get(key));
    }

    /** Gets the outcome of a verification. */
    public interface VerifyListener {
        void onError(String requestCode, Error error);

        void onCancel(String requestCode);

        default void onCancel() {
            onCancel(null);
        }
    }
}
