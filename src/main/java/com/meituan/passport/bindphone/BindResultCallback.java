/*
 * On a successful bind that returns a string map, finishes the fragment's activity with RESULT_OK.
 * The result Intent carries the response's "maintitle" under "heading" and "subtitle" under
 * "subheading". A fragment that is no longer attached to an activity does nothing.
 */
package com.meituan.passport.bindphone;

import android.app.Activity;
import android.content.Intent;

import com.meituan.passport.converter.ResultCallback;

import java.util.Map;

public final class BindResultCallback implements ResultCallback<Map<String, String>> {
    //绑定成功是后台返回文案信息
    private static final String KEY_BIND_SUCCESS_HEADING = "heading";
    public final BindPhoneBaseFragment fragment;

    public BindResultCallback(BindPhoneBaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Map<String, String> data) {
        Activity activity = fragment.getActivity();
        if (null == activity) {
            return;
        }
        Intent intent = new Intent();
        // A null map still finishes with RESULT_OK, just with no extras; a missing key puts a null
        // extra.
        if (data != null) {
            intent.putExtra(KEY_BIND_SUCCESS_HEADING, data.get("maintitle"));
            intent.putExtra("subheading", data.get("subtitle"));
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
