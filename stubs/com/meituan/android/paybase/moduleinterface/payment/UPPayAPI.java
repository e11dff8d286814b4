/** Stand-in for the maker's payment base SDK: the UPPayAPI service type that pay adapters register under (no members are called). */
package com.meituan.android.paybase.moduleinterface.payment;

public interface UPPayAPI {
}
