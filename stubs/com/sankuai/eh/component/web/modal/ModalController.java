/** Stand-in for the maker's web container (EH): holds one modal page (its context, web view and fragment) and closes it. */
package com.sankuai.eh.component.web.modal;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.sankuai.eh.component.web.module.WebContext;
import com.sankuai.eh.component.web.module.WebViewHolder;

import java.util.HashMap;

public final class ModalController {
    public final FragmentActivity activity;
    public final WebContext hostContent;
    public final ViewGroup modalView;
    public final String originalUrl;
    public final String url;
    public final HashMap<String, String> params;
    public WebViewHolder webViewHolder;
    /** The modal page's context, made by prepare. */
    public WebContext content;
    public ModalFragment fragment;
    public long startTime;
    public boolean visible;

    public ModalController(FragmentActivity activity, WebContext hostContent, ViewGroup modalView,
                           String originalUrl, String url, HashMap<String, String> params) {
        this.activity = activity;
        this.hostContent = hostContent;
        this.modalView = modalView;
        this.originalUrl = originalUrl;
        this.url = url;
        this.params = params;
    }

    /** Makes the modal page's context over the held web view and shows the modal's view. */
    public void prepare() {
        content = new WebContext(url, activity);
        content.currentUrl = url;
        content.container = modalView;
        content.extras.putAll(params);
        if (webViewHolder != null) {
            content.webView = webViewHolder.webView;
        }
        modalView.setVisibility(View.VISIBLE);
        visible = true;
    }

    public String currentUrl() {
        return content != null ? content.getCurrentUrl() : url;
    }

    /** Removes the modal's fragment and hides its view. */
    public void dismiss() {
        visible = false;
        if (fragment != null && fragment.isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        modalView.setVisibility(View.GONE);
    }

    /** Closing from the page (the bridge's close call) dismisses the modal. */
    public void close() {
        dismiss();
    }
}
