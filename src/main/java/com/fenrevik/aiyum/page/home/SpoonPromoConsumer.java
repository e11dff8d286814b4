/*
 * Decides from an integer count whether to show the location request bar over the home page. It
 * shows only when the count is zero or below and the close time stored in UserStorage under the
 * bar's key is missing or at least 24 hours old. Success, failure and close handlers are attached
 * to the bar before it is added to the activity's content view as an overlay below the status bar.
 */
package com.fenrevik.aiyum.page.home;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.meituan.android.yoda.fragment.face.FaceActionRunnable;
import com.meituan.passport.onekeylogin.MultiTaskRunnable;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.storage.UserStorage;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;
import com.fenrevik.aiyum.page.home.view.LocationRequestBar;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * 根据传入的数量决定是否在首页顶部展示定位引导条
 */
public final class SpoonPromoConsumer implements Consumer {
    public final HomeFeedFragment fragment;
    public final Context context;

    /**
     * @param fragment 首页 Fragment，用于获取 Activity 并挂载引导条
     * @param context 用于创建引导条视图
     */
    public SpoonPromoConsumer(HomeFeedFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * 当数量 <= 0 且引导条从未关闭过或距上次关闭已满 24 小时时，
     * 将定位引导条添加到 Activity 的内容区域。
     * @param obj Integer 类型的数量
     */
    @Override
    public final void accept(Object obj) {
        Fragment fragment = this.fragment;
        Context context = this.context;
        // obj must be a non-null Integer; a null would fail at unboxing.
        int intValue = ((Integer) obj).intValue();
        Objects.requireNonNull(fragment);
        if (intValue <= 0) {
            LocationRequestBar locationRequestBar = new LocationRequestBar(context);
            // The stored value is the last close time in milliseconds, as a decimal string; null
            // means the bar was never closed, so shouldShow stays true.
            String string = UserStorage.INSTANCE.getString(locationRequestBar.getCloseTimestampKey(), null);
            long currentTimeMillis = System.currentTimeMillis();
            boolean expired = false;
            boolean shouldShow = true;
            if (string != null) {
                try {
                    // 86400000 ms is 24 h. Example: closed 25 h ago shows the bar; closed 23 h ago
                    // keeps it hidden.
                    if (currentTimeMillis - Long.parseLong(string) >= 86400000) {
                        expired = true;
                    }
                } catch (Exception unused) {
                    expired = false;
                }
                shouldShow = expired;
            }
            if (shouldShow) {
                locationRequestBar.setOnSuccess(new MultiTaskRunnable(fragment, locationRequestBar, 4));
                locationRequestBar.setOnFail(new HomeDeferredTask(fragment, locationRequestBar, 0));
                locationRequestBar.setOnClose(new FaceActionRunnable(fragment, locationRequestBar, 4));
                // Without an activity or content view the bar is never attached, even though its
                // handlers were set.
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                    if (viewGroup != null) {
                        int statusBarHeight = SystemBarUtils.getStatusBarHeight(activity);
                        int dpToPx = SizeUtils.dpToPx(170);
                        // Full width (-1 is MATCH_PARENT) and 80 dp tall.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, SizeUtils.dpToPx(80));
                        // Top offset is the status bar height plus 170 dp plus 10 dp, with 40 dp
                        // margins on the left and right.
                        layoutParams.setMargins(SizeUtils.dpToPx(40), statusBarHeight + dpToPx + SizeUtils.dpToPx(10), SizeUtils.dpToPx(40), 0);
                        locationRequestBar.setElevation((float) SizeUtils.dpToPx(1));
                        viewGroup.addView(locationRequestBar, layoutParams);
                    }
                }
            }
        }
    }
}
