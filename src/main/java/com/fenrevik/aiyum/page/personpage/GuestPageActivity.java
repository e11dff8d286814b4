/*
 * Shows another user's profile page, reached through the "guest" portal route. onCreate reads
 * guestUserId, and optionally cityId and cityName, from the launch URI. It builds a white root
 * with a full-size fragment container and a transparent navigation overlay (back, share, centered
 * avatar), then hands the parsed values to a MeFragment placed in the container. The fragment
 * reports loaded user info back through onUserInfo, which stores it and loads the avatar. The
 * overlay draws over the fragment because it is added to the root after the container.
 */
package com.fenrevik.aiyum.page.personpage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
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

@PortalHost("guest")
public class GuestPageActivity extends AppCompatActivity implements UserInfoLoadedListener {
    public static final int INITIAL_VALUE = 0;
    public ImageView avatarView;

    /**
     * Null until onUserInfo receives a non-null value; each later call replaces it.
     */
    public UserInfoDTO userInfo;
    public String guestUserId;
    /**
     * Set only when the cityId query value parses to a positive integer; cityName is read from the
     * URI only in that case.
     */
    public Integer cityId;
    public String cityName;
    public MeFragment pageFragment;
    public FrameLayout avatarContainer;
    public ImageView backButton;
    public ImageView backButtonOverlay;
    public ImageView shareButton;
    public ImageView shareButtonOverlay;
    public FrameLayout pageContent;

    @Override
    public final void onUserInfo(UserInfoDTO userInfo) {
        if (userInfo == null) {
            return;
        }
        try {
            this.userInfo = userInfo;
            // Guarded because the avatar view is only created in onCreate; without it the info is
            // still stored and logged.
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
            LogHelper.log("GuestPageActivity", "导航栏用户信息已更新: " + userInfo.name);
        } catch (Exception e) {
            Log.e("GuestPageActivity", "更新导航栏用户信息异常: " + e.getMessage(), e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String queryGuestUserId = null;
        Intent intent = getIntent();
        // A null intent skips parsing, and the page is built with guestUserId, cityId and cityName
        // all null.
        if (intent != null) {
            Uri uri = intent.getData();
            // With an intent but no data URI, onCreate returns here, before any layout, content
            // view or fragment is created.
            if (uri == null) {
                LogHelper.log("GuestPageActivity", "URI为空");
                return;
            }
            LogHelper.log("GuestPageActivity",
                    new StringBuilder("获取到URI: ").append(uri.toString()).toString());
            queryGuestUserId = uri.getQueryParameter("guestUserId");
            this.guestUserId = queryGuestUserId;
            // A missing guestUserId is only logged; the null value is still passed to the
            // fragment.
            if (queryGuestUserId != null) {
                Log.i("GuestPageActivity", new StringBuilder("从URI中获取到用户ID: ").append(this.guestUserId).toString());
            } else {
                LogHelper.log("GuestPageActivity", "URI中未包含guestUserId参数");
            }

            String queryCityId = uri.getQueryParameter("cityId");
            // Examples: "12" sets cityId to 12 and reads cityName, which may itself be null. "0"
            // or "-3" leave both unset. "abc" throws NumberFormatException, which is caught, so
            // both stay unset.
            if (queryCityId != null && !queryCityId.isEmpty()) {
                try {
                    int parsedCityId = Integer.parseInt(queryCityId);
                    if (parsedCityId > 0) {
                        this.cityId = parsedCityId;
                        this.cityName = uri.getQueryParameter("cityName");
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        FrameLayout rootLayout = new FrameLayout(this);
        // -1 is MATCH_PARENT for both dimensions; the background -1 is opaque white.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        rootLayout.setBackgroundColor(-1);

        FrameLayout container = new FrameLayout(this);
        // This id is the target of the fragment transaction below, so the two must stay the same.
        container.setId(R.id.container_guest_page);
        container.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        rootLayout.addView(container);

        FrameLayout pageLayout = new FrameLayout(this);
        pageLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        pageLayout.setBackgroundColor(0);
        // The top padding adds the status bar height, keeping the navigation row below the status
        // bar area once the bar is made transparent at the end of onCreate.
        pageLayout.setPadding(SizeUtils.dp(30), SizeUtils.dp(30) + SystemBarUtils.getStatusBarHeight(this),
                SizeUtils.dp(30), SizeUtils.dp(20));

        LinearLayout navigationRow = new LinearLayout(this);
        navigationRow.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams navigationParams = new FrameLayout.LayoutParams(
                -1, -2);
        navigationParams.gravity = Gravity.CENTER_VERTICAL;
        navigationRow.setLayoutParams(navigationParams);

        FrameLayout backButtonContainer = new FrameLayout(this);
        backButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)));
        backButtonContainer.setClickable(true);
        backButtonContainer.setOnClickListener(new com.meituan.passport.DispatchingClickListener(this, 5));

        backButton = new ImageView(this);
        backButton.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)));
        backButton.setImageResource(R.drawable.common_back);

        backButtonOverlay = new ImageView(this);
        backButtonOverlay.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)));
        backButtonOverlay.setImageResource(R.drawable.poinav_back_touming);

        View spaceView = new View(this);
        // Zero width with weight 1 takes all remaining row width, pushing the share container to
        // the right edge.
        spaceView.setLayoutParams(new LinearLayout.LayoutParams(0, SizeUtils.dp(60), 1));

        FrameLayout shareButtonContainer = new FrameLayout(this);
        shareButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)));
        shareButtonContainer.setClickable(true);
        shareButtonContainer.setOnClickListener(new com.meituan.android.yoda.fragment.RoutingClickListener(this, 11));

        shareButton = new ImageView(this);
        shareButton.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)));
        shareButton.setImageResource(R.drawable.share_outline);

        shareButtonOverlay = new ImageView(this);
        shareButtonOverlay.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)));
        shareButtonOverlay.setImageResource(R.drawable.share);

        navigationRow.addView(backButtonContainer);
        // Each button container stacks two images; the one added later draws on top.
        backButtonContainer.addView(backButton);
        backButtonContainer.addView(backButtonOverlay);
        navigationRow.addView(spaceView);
        navigationRow.addView(shareButtonContainer);
        shareButtonContainer.addView(shareButton);
        shareButtonContainer.addView(shareButtonOverlay);

        avatarContainer = new FrameLayout(this);
        FrameLayout.LayoutParams avatarContainerParams = new FrameLayout.LayoutParams(
                SizeUtils.dp(60), SizeUtils.dp(60));
        // Centered in the overlay, so the avatar sits in the middle of the navigation row's area.
        avatarContainerParams.gravity = Gravity.CENTER;
        avatarContainer.setLayoutParams(avatarContainerParams);

        avatarView = new ImageView(this);
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(
                SizeUtils.dp(50), SizeUtils.dp(50));
        avatarParams.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(avatarParams);
        // The white oval background combined with clip-to-outline makes the avatar circular.
        avatarView.setClipToOutline(true);

        GradientDrawable avatarDrawable = new GradientDrawable();
        avatarDrawable.setShape(GradientDrawable.OVAL);
        avatarDrawable.setColor(Color.WHITE);
        avatarView.setBackground(avatarDrawable);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setImageResource(R.drawable.default_avatar);

        avatarContainer.addView(avatarView);

        pageLayout.addView(navigationRow);
        pageLayout.addView(avatarContainer);

        // Starting alphas: the plain back and share icons and the avatar are hidden and the
        // overlay icons are shown. This class sets these alphas only here.
        backButton.setAlpha(0.0f);
        backButtonOverlay.setAlpha(1.0f);

        avatarContainer.setAlpha(0.0f);

        shareButton.setAlpha(0.0f);
        shareButtonOverlay.setAlpha(1.0f);

        this.pageContent = pageLayout;
        rootLayout.addView(pageLayout);
        setContentView(rootLayout);

        MeFragment meFragment = new MeFragment();
        meFragment.useCompactHeader = false;
        meFragment.selectedTab = 0;
        // Parsed launch values are copied into the fragment before it is committed.
        meFragment.guestUserId = this.guestUserId;
        meFragment.cityId = this.cityId;
        meFragment.cityName = this.cityName;
        this.pageFragment = meFragment;
        // The fragment reports loaded user info back through onUserInfo
        meFragment.userInfoCallback = this;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.container_guest_page, this.pageFragment, null);
        // commit schedules the replace rather than running it immediately, so the fragment
        // attaches after this point.
        transaction.commit();

        SystemBarUtils.setTransparentStatusBar(this);
    }
}
