/*
 * Listens for the chooser's selection broadcast and finishes the flow only when the payload marks
 * an address as clicked. It then hands the address to the chooser and unregisters both receivers.
 * A payload without a click, empty data or a parse error is ignored, and the receivers stay
 * registered for a later broadcast.
 */
package com.meituan.msi.api.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.msi.bean.MsiContext;

import java.util.Objects;

import org.json.JSONObject;

public final class AddressSelectReceiver extends BroadcastReceiver {
    public final ChooseAddress chooser;
    public final MsiContext msiContext;

    public AddressSelectReceiver(ChooseAddress chooser, MsiContext msiContext) {
        this.chooser = chooser;
        this.msiContext = msiContext;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Any exception in this block is dropped silently, including one from a payload without an
        // "address" object. Neither success nor error then reaches the MSI context.
        try {
            String data = intent.getStringExtra("data");
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject json = new JSONObject(data);
            JSONObject address = json.optJSONObject("address");
            // Unlike in the result receiver, a false click reports nothing here.
            if (address.optBoolean("click")) {
                ChooseAddress.handleAddressResult(chooser, address, msiContext);
                // Once an address was picked, both receivers are no longer needed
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
        } catch (Throwable e) {
        }
    }
}
