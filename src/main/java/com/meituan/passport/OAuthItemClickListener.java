/*
 * On click, tells the hosting fragment's listener to retry when it is a LoginActionListener, turns
 * the stored JSON into an OAuth item, starts an OAuth login through the bridge's dialog with that
 * item's type and name, and sends an analytics event labelled with the item's name followed by
 * "登录".
 */
package com.meituan.passport;

import com.meituan.passport.utils.OauthHelper;

import android.view.View;

import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.LoginAnalytics;

public final class OAuthItemClickListener implements View.OnClickListener {

    public final DialogFragmentBridge oauthHost;
    public final String itemJson;

    @Override
    public void onClick(View view) {
        ViewListener viewListener = this.oauthHost.fragment.listener;
        if (viewListener instanceof LoginActionListener) {
            ((LoginActionListener) viewListener).onRetry();
        }

        // The JSON is parsed on every click rather than once at construction, so each click builds
        // a fresh item from the same string.
        OAuthItem item = OAuthItem.from(this.itemJson);
        OauthHelper.startOauthLogin(this.oauthHost.dialog, item.type, item.name);
        LoginAnalytics.getInstance().sendEvent(this.oauthHost.fragment.getActivity(), true, item.name + "登录");
    }

    public OAuthItemClickListener(DialogFragmentBridge oauthHost, String itemJson) {
        super();
        this.oauthHost = oauthHost;
        this.itemJson = itemJson;
    }
}
