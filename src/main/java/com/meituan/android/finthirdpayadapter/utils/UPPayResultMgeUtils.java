/*
 * Declares a class implementing OnGotUPPayResult, with no members of its own.
 */
package com.meituan.android.finthirdpayadapter.utils;

import com.meituan.android.paybase.moduleinterface.payment.OnGotUPPayResult;

public class UPPayResultMgeUtils implements OnGotUPPayResult {
}
