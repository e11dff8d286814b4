/** Stand-in for the maker's risk-verification SDK: closes the web verification dialog once its close tap has been reported. */
package com.meituan.android.yoda.fragment;

public final class ClickDelayTask implements Runnable {
    public final YodaKNBDialogFragment fragment;
    public final String requestCode;

    public ClickDelayTask(YodaKNBDialogFragment fragment, String requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // the dialog may have gone while the report was under way
        if (fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }
}
