/*
 * Runs small button actions or builds views on demand, one kind per owner type. Kinds 0 and 1
 * forward to an optional listener and return Unit; kind 2 builds a hidden progress pill for a
 * NoteDraftListCell, and every higher kind builds a close icon for a LinearLayout row from a
 * Context owner. The owner must match the cast its kind performs.
 */
package com.fenrevik.aiyum.page.mapv3;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.operation.FollowToggleTask;
import com.fenrevik.aiyum.page.me.AlbumListView;
import com.fenrevik.aiyum.page.publish.NoteDraftListCell;

/**
 * Shared no-arg callback; {@code kind} selects the action. Kinds 2 and 3 build views.
 */
public final class LazyViewFactory implements kotlin.jvm.functions.Function0 {
    public final Object owner;
    public final int kind;

    public LazyViewFactory(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                MapV3Activity activity = (MapV3Activity) owner;
                // Skipped silently when the activity has no follow task.
                FollowToggleTask followToggleTask = activity.followToggleTask;
                if (followToggleTask != null) {
                    followToggleTask.onFollowClicked(activity);
                }
                break;
            case 1:
                AlbumListView albumListView = (AlbumListView) owner;
                AlbumListView.AlbumActionListener albumActionListener;
                // A view without a delegate ignores the action.
                if ((albumActionListener = albumListView.getDelegate()) != null) {
                    albumActionListener.onAlbumAction();
                }
                break;
            case 2:
                NoteDraftListCell cell = (NoteDraftListCell) owner;
                FrameLayout frame = new FrameLayout(cell.getContext());
                // Starts GONE, so the frame stays hidden until the caller shows it.
                frame.setVisibility(View.GONE);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(ContextCompat.getColor(frame.getContext(), R.color.secondary_30_text));
                // A radius of half the 36dp height rounds both ends fully into a pill.
                bg.setCornerRadius(SizeUtils.dp2px(36) / 2.0F);
                frame.setBackground(bg);
                TextView progress = new TextView(frame.getContext());
                // The standard text1 id lets callers find the text view with findViewById to
                // update it.
                progress.setId(android.R.id.text1);
                TextStyleUtil.setTextSizeDp(progress, 22);
                TextStyleUtil.setTypefaceStyle(progress, 400);
                // -1 is opaque white.
                progress.setTextColor(-1);
                progress.setGravity(Gravity.CENTER);
                // -2 is WRAP_CONTENT, so the text sizes to its content, centered with 10dp on each
                // side.
                final FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER);
                fl.setMarginStart(SizeUtils.dp2px(10));
                fl.setMarginEnd(SizeUtils.dp2px(10));
                progress.setLayoutParams(fl);
                frame.addView(progress);
                // The 84x36dp pill sits 8dp in from the bottom end corner.
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    SizeUtils.dp2px(84), SizeUtils.dp2px(36), Gravity.END | Gravity.BOTTOM);
                frameParams.setMarginEnd(SizeUtils.dp2px(8));
                frameParams.bottomMargin = SizeUtils.dp2px(8);
                frame.setLayoutParams(frameParams);
                // Kind 2 returns here; the frame has no parent yet, so attaching it is left to the
                // caller.
                return frame;
            default:
                // Any kind other than 0 to 2 lands here and needs a Context owner.
                Context context = (Context) owner;
                ImageView iv = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    SizeUtils.dp2px(40), SizeUtils.dp2px(40));
                lp.setMarginEnd(SizeUtils.dp2px(10));
                // LinearLayout params: the 40dp icon centers vertically with a 10dp end margin.
                lp.gravity = Gravity.CENTER_VERTICAL;
                iv.setLayoutParams(lp);
                iv.setImageResource(R.drawable.note_edit_dialog_close);
                // CENTER_INSIDE leaves the drawable unscaled when it fits and shrinks it only if
                // it is larger than 40dp.
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                return iv;
        }
        // Kinds 0 and 1 return kotlin.Unit.INSTANCE, while kind 2 and above return the built view.
        return kotlin.Unit.INSTANCE;
    }
}
