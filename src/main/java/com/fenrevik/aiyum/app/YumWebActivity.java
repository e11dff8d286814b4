/*
 * Web container activity whose behavior depends on query parameters of its intent URI. Only
 * notitlebar=1 changes anything: the system bars are made transparent. Then, if canback is present
 * and not 1, back presses are swallowed; otherwise a floating back button is placed on the content
 * root. In every other case the base container keeps its defaults, and getIContainerAdapter
 * supplies YumWebContainerAdapter for the scheme and URL-parameter settings.
 */
package com.fenrevik.aiyum.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;

import com.sankuai.titans.base.TitansWebActivity;
import com.sankuai.titans.protocol.services.IContainerAdapter;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.portal.PortalHost;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;

/**
 * Knb web 容器。
 */
@PortalHost("web")
public final class YumWebActivity extends TitansWebActivity {

    public static final int DEFAULT_FLAG;
    /**
     * Set only when the floating back button is created; stays null otherwise.
     */
    public ImageView backButton;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Without a data URI there are no options to read, so the base container's defaults apply.
        if (data==null){
            return;
        }
        String noTitleBar = data.getQueryParameter("notitlebar");
        String canBack = data.getQueryParameter("canback");

        boolean isListener = "1".equals(noTitleBar);
        // Going back is allowed by default: an absent canback or a value of 1 gives true, and any
        // other value, such as 0, gives false.
        boolean isCanBack = !(canBack!=null && !"1".equals(canBack));
        if (isListener==false){
            return;
        }
        SystemBarUtils.setTransparentSystemBars(getWindow(),false);
        SystemBarUtils.setTransparentSystemBars(getWindow(),true);
        // Example: a URI with notitlebar=1 and canback=0 lands here; the lifecycle-bound callback
        // consumes back presses, and no back button is added.
        if (!isCanBack){
            OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
            ConsumeBackCallback consumeBackCallback = new ConsumeBackCallback();
            onBackPressedDispatcher.addCallback(this, consumeBackCallback);
            return;
        }
        ViewGroup rootView = findViewById(android.R.id.content);
        if (rootView==null){
            return;
        }

        backButton = new ImageView(this);
        // The button is a 60 dp square placed 30 dp from the left edge and 6 dp below the status
        // bar, so it sits clear of the transparent status bar.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(SizeUtils.dp2px(60), SizeUtils.dp2px(60));
        marginLayoutParams.leftMargin = SizeUtils.dp2px(30);
        marginLayoutParams.topMargin = SizeUtils.dp2px(6)+SystemBarUtils.getStatusBarHeight(this);
        backButton.setLayoutParams(marginLayoutParams);
        backButton.setImageResource(R.drawable.poinav_back_touming);
        backButton.setOnClickListener(new com.meituan.android.yoda.fragment.face.ClickActionListener(this,1));
        rootView.addView(backButton);
    }

    @Override
    @NonNull
    public final IContainerAdapter getIContainerAdapter(){
        return new YumWebContainerAdapter();
    }
}
