/** Stand-in for the maker's risk-verification SDK: the base of the verification pages, with the request they verify and the hooks the flow calls. */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;

import com.meituan.android.yoda.retrofit.Error;

import java.util.ArrayList;
import java.util.List;

public abstract class YodaVerifyFragment extends FaceVerifyHost {
    public String requestCode;
    public String action;
    public String pageInfo;
    public int verifyMethod;
    /** The verification types the request offers; null before they are known. */
    public VerifyInfo verifyInfo;
    /** The page that switches to another verification type. */
    public FragmentHost fragmentHost;
    /** The parameters the request was launched with. */
    public final java.util.HashMap<String, String> requestParams = new java.util.HashMap<>();
    /** Gets the request's outcome. */
    public VerifyListener resultListener;
    /** The request this page verifies. */
    public final VerifyData verifyData = new VerifyData();

    /** The request a page verifies: its code and the action it guards. */
    public static class VerifyData {
        public String requestCode;
        public String action;
    }

    /** The verification types of a request. */
    public static class VerifyInfo {
        public final VerifyTypes verifyTypes = new VerifyTypes();
    }

    public static class VerifyTypes {
        public final List<Integer> types = new ArrayList<>();

        public int count() {
            return types.size();
        }
    }

    public abstract String getCid();

    public abstract void resetViews();

    public abstract void onCallbackResult(String fragment, int result, Bundle params);

    public abstract void onFragmentTag(String fragmentTag);

    public abstract void onRefreshText(boolean isScrollToBottom);

    public abstract void onTextResult(String fragmentTag, String token);

    public abstract int getDisplayMode();

    public abstract void onRequestError(String fragmentTag, Error error);

    public abstract void onFragmentResult(String type, int result, Bundle params);
}
