/** Stand-in for the maker's risk-verification SDK: the activity that hosts a verification page. */
package com.meituan.android.yoda.activity;

import androidx.fragment.app.FragmentActivity;

public class YodaConfirmActivity extends FragmentActivity {
    private boolean activityResumed;

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
    }

    @Override
    protected void onPause() {
        activityResumed = false;
        super.onPause();
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }
}
