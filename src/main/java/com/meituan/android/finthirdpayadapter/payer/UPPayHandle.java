/*
 * Declares a final class implementing UPPayAPI, with no members of its own.
 */
package com.meituan.android.finthirdpayadapter.payer;

import com.meituan.android.paybase.moduleinterface.payment.UPPayAPI;

public final class UPPayHandle implements UPPayAPI {
}
