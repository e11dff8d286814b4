/** Stand-in for the maker's push SDK: message receipts. There is no push server to take them, so they are logged. */
package com.dianping.base.push.pushservice;

import android.content.Context;

public final class PushReceiptSender {
    private static final PushReceiptSender INSTANCE = new PushReceiptSender();

    private PushReceiptSender() {
    }

    public static PushReceiptSender getInstance(Context context) {
        return INSTANCE;
    }

    public void send(String receipt) {
        PushLogger.log("PushReceipt", receipt);
    }
}
