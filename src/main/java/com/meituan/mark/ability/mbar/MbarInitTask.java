/*
 * Launch task that copies the cat app id from Mark.props() into the shared ScanSettings instance.
 */
package com.meituan.mark.ability.mbar;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.mbar.util.MbarOptions;
import com.meituan.android.edfu.mbar.util.ScanSettings;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class MbarInitTask extends MarkTask {
    @Override
    public void execute(@NonNull Application application) {
        // The value of this assignment expression, the cat app id as an int, is what reaches
        // ScanSettings.
        int appId = new MbarOptions.Builder().appId = Mark.props().catAppId();
        ScanSettings.instance().appId = appId;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public int opportunity() {
        return -1;
    }
}
