/** Stand-in for the maker's location SDK: a resolved address, as the city controller's callbacks hand it on. */
package com.meituan.android.common.locate;

public class Address {
}
