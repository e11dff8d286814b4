/** Stand-in for the maker's Horn config SDK: the retrofit service of the newer config host; no call of it is made here. */
package com.meituan.android.common.horn2;

public interface IHorn3Service {
}
