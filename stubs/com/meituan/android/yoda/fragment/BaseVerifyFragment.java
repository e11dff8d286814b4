/** Stand-in for the maker's risk-verification SDK: the base of the verification pages that can switch their request to another verification list. */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class BaseVerifyFragment extends Fragment {
    public String requestCode;
    public String tag = "BaseVerifyFragment";
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Hands a chosen verification list on; null while the page offers no switch. */
    public VerifyListSwitchHandler switchHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            requestCode = getArguments().getString("request_code");
        }
    }

    /** The request goes on with the verification list at listIndex; the host page shows it. */
    public void switchVerifyList(String requestCode, int listIndex, Bundle params) {
        if (getActivity() instanceof FragmentHost) {
            ((FragmentHost) getActivity()).switchVerifyType(requestCode, listIndex);
        }
    }
}
