/*
 * Handles the face screen's FAQ click. It stops detection first, then shows either the host's
 * built-in FAQ page or, when the fragment's config JSON carries a faceFaqActionRef string, a web
 * view fragment loading that URL through the host's navigator.
 */
package com.meituan.android.yoda.fragment.face;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.meituan.android.yoda.fragment.FaceVerifyHost;
import com.meituan.android.yoda.fragment.WebViewFragment;
import com.meituan.android.yoda.monitor.log.YodaLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class FaqClickListener implements View.OnClickListener {
    public final FaceVerifyFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.stopDetection();
        JSONObject jSONObject = this.fragment.configJson;
        String string = null;
        // A null config, an absent key or a JSONException all leave string null, which falls back
        // to the built-in FAQ page; an empty string value does the same through isEmpty.
        if (jSONObject != null && jSONObject.has("faceFaqActionRef")) {
            try {
                string = this.fragment.configJson.getString("faceFaqActionRef");
            } catch (JSONException ignored) {
            }
        }
        if (TextUtils.isEmpty(string)) {
            this.fragment.host.showFaqPage();
        } else {
            this.fragment.stopDetection();
            FaceVerifyHost host = this.fragment.host;
            YodaLog.warn(host.tag, "jump2ConfigFaqPage, url = " + string);
            // Without a navigator the URL is only logged and nothing is shown.
            if (host.navigator != null) {
                Bundle bundle = new Bundle();
                bundle.putString("wenview_url", string);
                Fragment webFragment = new WebViewFragment();
                webFragment.setArguments(bundle);
                host.navigator.showFragment(webFragment, "config_faq_webview_fragment");
            }
        }
    }

    public FaqClickListener(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }
}
