/** Stand-in for the maker's web container (EH): the fragment that shows a modal page's web view. */
package com.sankuai.eh.component.web.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sankuai.eh.component.web.module.WebContext;

public class ModalFragment extends Fragment {
    public WebContext content;

    /** Shows the page once the modal's enter animation has ended. */
    public final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (content != null && content.webView != null) {
                content.webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        WebView webView = content != null ? content.webView : null;
        if (webView == null) {
            webView = new WebView(inflater.getContext());
            if (content != null) {
                content.webView = webView;
            }
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (url != null && webView.getUrl() == null) {
            webView.loadUrl(url);
        }
        return root;
    }
}
