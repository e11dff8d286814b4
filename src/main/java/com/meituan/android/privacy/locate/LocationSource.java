/*
 * Supplies the current location fix to callers on demand.
 */
package com.meituan.android.privacy.locate;

import com.meituan.android.common.locate.MtLocation;

/*
 * 定位源数据
 */
public interface LocationSource {
    MtLocation getLocation();
}
