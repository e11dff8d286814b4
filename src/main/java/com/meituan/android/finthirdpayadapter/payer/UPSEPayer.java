package com.meituan.android.finthirdpayadapter.payer;

import com.meituan.android.paybase.moduleinterface.payment.Payer;

/**
 * 银联SE支付处理类
 */
public class UPSEPayer implements Payer {
}
