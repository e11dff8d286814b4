// a stand-in for the map SDK's logo resource holder: the bundled map logo (a placeholder image)
package com.sankuai.meituan.mapsdk.mt.common;

import com.sankuai.meituan.mapsdk.mtmapadapter.R;

public final class LogoResource {
    public static final Integer mtLogo = R.drawable.mtmapsdk_mt_logo;

    private LogoResource() {
    }
}
