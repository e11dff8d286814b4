/** Stand-in for the maker's canvas bridge payload base class. */
package com.meituan.android.mtc.api.framework.payload;

public class MTCBasePayload {
}
