/** Stand-in for the maker's phone-call picker item listener: dials the number picked from the list. */
package com.meituan.msi.api.phonecall;

import android.content.Context;
import android.content.DialogInterface;

import com.meituan.msi.bean.MsiContext;

public final class DialItemClickListener implements DialogInterface.OnClickListener {
    private final MakePhoneCallApi api;
    private final String[] numbers;
    private final MsiContext context;
    private final Context activity;

    public DialItemClickListener(MakePhoneCallApi api, String[] numbers, MsiContext context, Context activity) {
        this.api = api;
        this.numbers = numbers;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which >= 0 && which < numbers.length) {
            api.dialNumber(numbers[which], context, activity);
        }
    }
}
