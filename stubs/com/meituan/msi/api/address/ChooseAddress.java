/** Stand-in for the maker's chooseAddress API: opens the host's address picker (an activity answering ACTION_CHOOSE_ADDRESS) and answers with the address it broadcasts back; fails at once when the host has none. */
package com.meituan.msi.api.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.google.gson.JsonParser;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ApiContext;
import org.json.JSONObject;

public class ChooseAddress implements IMsiChooseAddress {
    public static final String ACTION_CHOOSE_ADDRESS = "com.meituan.msi.action.CHOOSE_ADDRESS";
    public static final String ACTION_ADDRESS_SELECTED = "com.meituan.msi.action.ADDRESS_SELECTED";
    public static final String ACTION_ADDRESS_RESULT = "com.meituan.msi.action.ADDRESS_RESULT";

    public AddressSelectReceiver selectReceiver;
    public AddressResultReceiver resultReceiver;

    @Override
    public void chooseAddress(ChooseAddressParam chooseAddressParam, ApiContext context) {
        MsiContext msiContext = (MsiContext) context;
        Activity activity = msiContext.getActivity();
        Intent intent = new Intent(ACTION_CHOOSE_ADDRESS);
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            msiContext.onError(500, "no address picker in this app", MsiErrors.apiError(20001));
            return;
        }
        Context app = activity.getApplicationContext();
        selectReceiver = new AddressSelectReceiver(this, msiContext);
        resultReceiver = new AddressResultReceiver(this, msiContext);
        app.registerReceiver(selectReceiver, new IntentFilter(ACTION_ADDRESS_SELECTED), Context.RECEIVER_NOT_EXPORTED);
        app.registerReceiver(resultReceiver, new IntentFilter(ACTION_ADDRESS_RESULT), Context.RECEIVER_NOT_EXPORTED);
        activity.startActivity(intent);
    }

    /** Answers the call with the picked address. */
    public static void handleAddressResult(ChooseAddress chooser, JSONObject address, MsiContext msiContext) {
        msiContext.onSuccess(JsonParser.parseString(address.toString()));
    }
}
