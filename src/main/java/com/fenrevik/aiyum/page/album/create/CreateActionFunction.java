/*
 * Runs one of three actions against the stored Context: cancelling and closing the album creation
 * screen, building a horizontal scroll view with no scrollbars, or building a tall image view
 * styled by the settings screen. Kind 0 and the default branch cast the context to a specific
 * activity, so a context of another type throws ClassCastException.
 */
package com.fenrevik.aiyum.page.album.create;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.page.publish.SceneTagPicker;
import com.fenrevik.aiyum.page.setting.SettingActivity;

import kotlin.Unit;

// Zero-argument callbacks that need a Context; kind selects which one runs.
public final class CreateActionFunction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Context context;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        Context context = this.context;
        switch (i) {
            case 0:
                AlbumCreateActivity.Companion companion = AlbumCreateActivity.Companion;
                AlbumCreateActivity albumCreateActivity = (AlbumCreateActivity) context;
                // Result code 0 is Activity.RESULT_CANCELED, so the caller sees the creation as
                // cancelled.
                albumCreateActivity.setResult(0);
                albumCreateActivity.finish();
                return Unit.INSTANCE;
            case 1:
                int horizontalMargin = SceneTagPicker.Companion.getHorizontalMargin();
                HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
                horizontalScrollView.setHorizontalScrollBarEnabled(false);
                horizontalScrollView.setVerticalScrollBarEnabled(false);
                return horizontalScrollView;
            // Every kind other than 0 and 1 lands here and needs a SettingActivity context.
            default:
                int initialState = SettingActivity.INITIAL_STATE;
                SettingActivity settingActivity = (SettingActivity) context;
                ImageView imageView = new ImageView(settingActivity);
                // Full width and 240 dp tall, with 40 dp above and 24 dp below.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, SizeUtils.dpToPx(240));
                layoutParams.topMargin = SizeUtils.dpToPx(40);
                layoutParams.bottomMargin = SizeUtils.dpToPx(24);
                imageView.setLayoutParams(layoutParams);
                imageView.setBackground(settingActivity.createLabelBackground());
                // FIT_CENTER scales the picture to fit inside the view while keeping its aspect
                // ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return imageView;
        }
    }

    public CreateActionFunction(Context context, int i) {
        this.kind = i;
        this.context = context;
    }
}
