/** Stand-in for the maker's risk-verification SDK: the page that verifies through a third-party account; its click listener type. */
package com.meituan.android.yoda.fragment;

import androidx.fragment.app.Fragment;

public class ThirdPartyVerifyFragment extends Fragment {
    /** Told when a third-party entry of the page is tapped. */
    public interface OnThirdPartyClickListener {
    }
}
