/*
 * Hides the channel with id 131072 unless AppInstallUtils reports the share app installed and
 * DeviceUtils accepts the device. It never sets shareBean and does not call the base checks.
 */
package com.sankuai.android.share.common.filter;

import android.content.Context;

import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.common.util.DeviceUtils;
import com.sankuai.android.share.util.AppInstallUtils;

public final class InstalledAppFilter extends BaseChannelFilter {

    public Context context;

    public InstalledAppFilter(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isFiltered(AppBean appBean) {
        // Unlike most other filters in this package, a null entry is filtered here rather than
        // passed through.
        if (appBean == null) {
            return true;
        }
        if (appBean.getId() != 131072) {
            return false;
        }
        return !AppInstallUtils.isShareAppInstalled(context) || !DeviceUtils.isDeviceSupported(context);
    }
}
