/** Stand-in for the maker's JS bridge data object UserStepCountChangeInfo: the fields its callers use. */
package com.meituan.android.msi.step;


public class UserStepCountChangeInfo {
    public int step;
    public long timestamp;
}
