/** Stand-in for the maker's privacy SDK: the network filter type (no members are called). */
package com.meituan.android.privacy.interfaces;

public interface INetFilter {
}
