/*
 * Shows a profile page with no guest id, reached through the "me" portal route. onCreate first
 * builds the white root, the full-size fragment container and a navigation overlay with a back
 * button and centered avatar. It then reads innerTab from the launch URI and passes the tab index
 * to a MeFragment with an empty guest id and no city. The fragment reports user info back through
 * onUserInfo, which forwards to updateAvatar. A delayed AvatarRefreshTask is also posted.
 */
package com.fenrevik.aiyum.page.personpage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.portal.PortalHost;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;
import com.fenrevik.aiyum.page.me.MeFragment;
import com.fenrevik.aiyum.page.me.UserInfoLoadedListener;

@PortalHost("me")
public class MePageActivity extends AppCompatActivity implements UserInfoLoadedListener {
    public static final int INITIAL_VALUE = 0;

    public ImageView avatarView;
    /**
     * Defaults to 0 and keeps that value when the URI, its innerTab parameter or a recognized
     * value is missing.
     */
    public Integer innerTab = 0;
    public MeFragment pageFragment;
    public ImageView backButton;
    public ImageView backButtonOverlay;
    public FrameLayout pageContent;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // -1 is MATCH_PARENT; the background -1 is opaque white.
        rootLayout.setBackgroundColor(-1);


        FrameLayout container = new FrameLayout(this);
        // Must match the container id used in the fragment transaction below.
        container.setId(R.id.container_me);
        container.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        rootLayout.addView(container);


        FrameLayout pageLayout = new FrameLayout(this);
        pageLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        pageLayout.setBackgroundColor(0);
        // The status bar height is added to the top padding, keeping the navigation row below the
        // status bar area.
        pageLayout.setPadding(SizeUtils.dp(30), SizeUtils.dp(30) + SystemBarUtils.getStatusBarHeight(this),
                SizeUtils.dp(30), SizeUtils.dp(20));

        LinearLayout navigationRow = new LinearLayout(this);
        navigationRow.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams navigationParams = new FrameLayout.LayoutParams(-1, -2);
        navigationParams.gravity = Gravity.CENTER_VERTICAL;
        navigationRow.setLayoutParams(navigationParams);

        FrameLayout backButtonContainer = new FrameLayout(this);
        backButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)));
        backButtonContainer.setClickable(true);
        backButtonContainer.setOnClickListener(new com.meituan.passport.ActionClickListener4(this, 11));

        backButton = new ImageView(this);
        backButton.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)));
        backButton.setImageResource(R.drawable.common_back);

        backButtonOverlay = new ImageView(this);
        backButtonOverlay.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)));
        backButtonOverlay.setImageResource(R.drawable.poinav_back_touming);

        View spaceView = new View(this);
        // Zero width with weight 1 fills the rest of the row after the back button.
        spaceView.setLayoutParams(new LinearLayout.LayoutParams(0, SizeUtils.dp(60), 1));

        navigationRow.addView(backButtonContainer);
        backButtonContainer.addView(backButton);
        backButtonContainer.addView(backButtonOverlay);
        navigationRow.addView(spaceView);

        this.avatarView = new ImageView(this);
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(
                SizeUtils.dp(50), SizeUtils.dp(50));
        avatarParams.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(avatarParams);
        avatarView.setClipToOutline(true);

        GradientDrawable avatarDrawable = new GradientDrawable();
        avatarDrawable.setShape(GradientDrawable.OVAL);
        avatarDrawable.setColor(Color.WHITE);
        avatarView.setBackground(avatarDrawable);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setImageResource(R.drawable.default_avatar);

        pageLayout.addView(navigationRow);
        // The avatar goes straight into the overlay without a container, centered by its own
        // layout params.
        pageLayout.addView(this.avatarView);


        // Starts with the plain back icon and the avatar hidden and the overlay back icon shown.
        backButton.setAlpha(0.0f);
        backButtonOverlay.setAlpha(1.0f);

        avatarView.setAlpha(0.0f);
        avatarView.setImageResource(R.drawable.default_avatar);

        this.pageContent = pageLayout;
        rootLayout.addView(pageLayout);
        setContentView(rootLayout);

        // Pick the initial inner tab from the "innerTab" query parameter
        Intent intent = getIntent();
        // Unlike the guest page, the layout is already built at this point, so a missing URI only
        // logs and keeps the default tab.
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri == null) {
                LogHelper.log("MePageActivity",
                        new StringBuilder("URI为空，使用默认值: ").append(this.innerTab).toString());
            } else {
                LogHelper.log("MePageActivity",
                        new StringBuilder("获取到URI: ").append(uri.toString()).toString());
                String tabParam = uri.getQueryParameter("innerTab");
                if (tabParam != null) {
                    // Matching is exact and case-sensitive: "poi" 0, "feed" 1, "wishlist" 2,
                    // "collection" 3. Values such as "Feed" or "reviews" leave innerTab at its
                    // current value.
                    if (tabParam.equals("poi")) {
                        this.innerTab = 0;
                    } else if (tabParam.equals("feed")) {
                        this.innerTab = 1;
                    } else if (tabParam.equals("wishlist")) {
                        this.innerTab = 2;
                    } else if (tabParam.equals("collection")) {
                        this.innerTab = 3;
                    }
                }
            }
        }

        int innerTabIndex = this.innerTab;
        MeFragment localFragment = new MeFragment();
        localFragment.useCompactHeader = false;
        localFragment.selectedTab = innerTabIndex;
        // No guest id and no city are passed for this page.
        localFragment.guestUserId = "";
        localFragment.cityId = null;
        localFragment.cityName = null;
        this.pageFragment = localFragment;
        localFragment.userInfoCallback = this;

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.container_me, this.pageFragment, null);
        transaction.commit();

        // The no-argument Handler is bound to the looper of the thread running onCreate, so the
        // task runs there about 100ms after this call.
        new Handler().postDelayed(new AvatarRefreshTask(this), 100L);
        SystemBarUtils.setTransparentStatusBar(this);
    }

    @Override
    public final void onUserInfo(UserInfoDTO userInfo) {
        if (userInfo == null) {
            return;
        }
        updateAvatar(userInfo);
    }

    /**
     * Loads a non-empty avatar URL with Picasso, showing the default avatar while loading and on
     * error, and sets the default avatar directly for a null or empty URL. Field access on a null
     * argument happens inside the try, so it is logged instead of thrown.
     */
    public final void updateAvatar(UserInfoDTO userInfo) {
        try {
            if (this.avatarView != null) {
                String avatar = userInfo.avatarUrl;
                if (avatar != null && !avatar.isEmpty()) {
                    RequestCreator creator = Picasso.with(this).load(avatar);
                    creator.placeholder(R.drawable.default_avatar);
                    creator.error(R.drawable.default_avatar);
                    creator.into(this.avatarView);
                } else {
                    this.avatarView.setImageResource(R.drawable.default_avatar);
                }
            }
            LogHelper.log("MePageActivity", "导航栏用户信息已更新: " + userInfo.name);
        } catch (Exception e) {
            Log.e("MePageActivity", "更新导航栏用户信息异常: " + e.getMessage(), e);
        }
    }
}
