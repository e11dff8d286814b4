/*
 * Click handler that dismisses the dev-kit floating button. It removes the button from the
 * activity's decor view, clears the decor view's dev-kit tag, and resets
 * DevKitManager.buttonShown. It then writes false to both mock-enable keys in network storage, so
 * mocking is off the next time those keys are read.
 */
package com.sankuai.meituan.kernel.net.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meituan.android.cipstorage.CIPStorageCenter;

public final class DevKitCloseListener implements View.OnClickListener {
    public final Activity activity;
    public final Button button;

    public DevKitCloseListener(Activity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        ((ViewGroup)activity.getWindow().getDecorView()).removeView(button);
        activity.getWindow().getDecorView().setTag(com.sankuai.meituan.kernel.net.R.id.dev_kit_tag_id, null);
        DevKitManager.buttonShown = false;
        CIPStorageCenter storage = NetworkUtils.getStorage(activity);
        storage.setBoolean("enable_dianping_mock", false);
        storage.setBoolean("dianping_mock_enable", false);
    }
}
