/*
 * Handles a click on one row of the third-party verify list. When the adapter has a listener, it
 * reads the item at the stored position and launches WeChat or QQ authorization on the fragment
 * that listener wraps. It then passes the item's thirdType to onThirdPartyClicked with the
 * adapter's fragment. Type id 0 sends a WeChat auth request and type id 1 starts a QQ login, and
 * when the needed app is missing it reports, shows a toast and calls onLaunchFailed. The listener
 * must be a DelegatingCallback whose target is a ThirdPartyVerifyFragment, or the cast throws.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public final class ThirdPartyLoginClickListener implements View.OnClickListener {
    public final ThirdPartyVerifyFragment.ThirdPartyAdapter adapter;
    /**
     * Index into adapter.items, fixed at construction, so a click reads whatever item sits at that
     * index when it happens.
     */
    public final int position;

    public ThirdPartyLoginClickListener(ThirdPartyVerifyFragment.ThirdPartyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ThirdPartyVerifyFragment.ThirdPartyAdapter adapter = this.adapter;
        int position = this.position;
        String requestCode = adapter.fragment.requestCode;
        ThirdPartyVerifyFragment.OnThirdPartyClickListener listener = adapter.listener;
        // With no listener the click does nothing at all, not even the onThirdPartyClicked call at
        // the end.
        if (listener != null) {
            ThirdPartyVerifyFragment.ThirdPartyBean thirdPartyBean = adapter.items.get(position);
            ThirdPartyVerifyFragment thirdPartyVerifyFragment = (ThirdPartyVerifyFragment) ((DelegatingCallback) listener).target;
            // A null item skips both launch paths.
            if (thirdPartyBean != null) {
                int thirdTypeId = thirdPartyBean.thirdTypeId;
                if (thirdTypeId == 0) {
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(thirdPartyVerifyFragment.getActivity(), thirdPartyVerifyFragment.wxAppId, true);
                    if (wxApi.isWXAppInstalled()) {
                        thirdPartyVerifyFragment.getReporter().report("yoda_third_part_launch_wx", 200);
                        wxApi.registerApp(thirdPartyVerifyFragment.wxAppId);
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "yoda_sdk_login_verify";
                        wxApi.sendReq(req);
                        try {
                            // WxLoginCallback is created only once per fragment and reused on
                            // later clicks. If construction throws, the field is reset to null
                            // instead of letting the click fail.
                            if (thirdPartyVerifyFragment.wxLoginCallback == null) {
                                thirdPartyVerifyFragment.wxLoginCallback = thirdPartyVerifyFragment.new WxLoginCallback();
                            }
                        } catch (Exception e) {
                            thirdPartyVerifyFragment.wxLoginCallback = null;
                        }
                    } else {
                        // Exceptions from reporting, the toast or onLaunchFailed are swallowed, so
                        // the handler still goes on to onThirdPartyClicked.
                        try {
                            thirdPartyVerifyFragment.getReporter().report("yoda_third_part_launch_wx", 726);
                            AppUtils.showToast(thirdPartyVerifyFragment.getActivity(), R.string.yoda_third_party_verify_app_not_installed);
                            thirdPartyVerifyFragment.onLaunchFailed();
                        } catch (Exception e) {
                        }
                    }
                } else if (thirdTypeId == 1 && thirdPartyVerifyFragment.getContext() != null && thirdPartyVerifyFragment.getContext().getApplicationContext() != null) {
                    // QQ is tried only while the fragment has a context with an application
                    // context. The new instance is stored on the fragment even when it is null,
                    // which replaces any earlier one.
                    Tencent tencent = Tencent.createInstance(thirdPartyVerifyFragment.qqAppId, thirdPartyVerifyFragment.getContext().getApplicationContext());
                    thirdPartyVerifyFragment.tencent = tencent;
                    if (tencent != null) {
                        if (tencent.isQQInstalled(thirdPartyVerifyFragment.getContext())) {
                            thirdPartyVerifyFragment.getReporter().report("yoda_third_part_launch_qq", 200);
                            // The login uses the instance just stored on the fragment, and
                            // qqLoginListener receives its result.
                            thirdPartyVerifyFragment.tencent.login(thirdPartyVerifyFragment.getActivity(), "get_user_info", thirdPartyVerifyFragment.qqLoginListener);
                        } else {
                            thirdPartyVerifyFragment.getReporter().report("yoda_third_part_launch_qq", 726);
                            AppUtils.showToast(thirdPartyVerifyFragment.getActivity(), R.string.yoda_third_party_verify_app_not_installed);
                            thirdPartyVerifyFragment.onLaunchFailed();
                        }
                    }
                }
            }
            // Runs after either launch path and for any type id, and any exception thrown here is
            // ignored.
            try {
                ThirdPartyVerifyFragment.onThirdPartyClicked(adapter.fragment, adapter.items.get(position).thirdType);
            } catch (Exception e) {
            }
        }
    }
}
