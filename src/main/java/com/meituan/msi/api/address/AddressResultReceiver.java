/*
 * Handles the final broadcast from the address chooser by parsing its JSON payload. It either
 * passes the picked address to the chooser or reports a cancellation or failure to the MSI
 * context. It then unregisters both receivers that the chooser holds.
 */
package com.meituan.msi.api.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

import java.util.Objects;

import org.json.JSONObject;

public final class AddressResultReceiver extends BroadcastReceiver {
    public final ChooseAddress chooser;
    public final MsiContext msiContext;

    public AddressResultReceiver(ChooseAddress chooser, MsiContext msiContext) {
        this.chooser = chooser;
        this.msiContext = msiContext;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent or empty data returns before the cleanup below, which leaves both
        // receivers registered.
        if (intent == null) {
            return;
        }
        try {
            String data = intent.getStringExtra("data");
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject json = new JSONObject(data);
            JSONObject address = json.optJSONObject("address");
            // If the payload has no "address" object, this call throws and the flow ends in the
            // failure branch with error 57991.
            if (address.optBoolean("click")) {
                ChooseAddress.handleAddressResult(chooser, address, msiContext);

            } else {
                // Any payload without a true click is reported as canceled with error 20006.
                msiContext.onError( "canceled", MsiErrors.error(20006));
            }
        } catch (Throwable e) {
            msiContext.onError("failed msg = " + e.getMessage(), MsiErrors.error(57991));
        }
        // Cleanup runs after success, cancellation and failure alike. Each field is nulled after
        // unregistering so the receivers are not unregistered a second time.
        Objects.requireNonNull(chooser);
        AddressSelectReceiver selectReceiver = chooser.selectReceiver;
        if (selectReceiver != null) {
            context.unregisterReceiver(selectReceiver);
            chooser.selectReceiver = null;
        }
        AddressResultReceiver resultReceiver = chooser.resultReceiver;
        if (resultReceiver != null) {
            context.unregisterReceiver(resultReceiver);
            chooser.resultReceiver = null;
        }
    }
}
