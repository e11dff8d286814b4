package com.meituan.android.finthirdpayadapter.payer;

import com.meituan.android.paybase.moduleinterface.payment.Payer;

/**
 * 银联闪付支付处理类
 */
public class UPFlashPayer implements Payer {
}
