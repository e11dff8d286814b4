package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

/**
 * The scan mask used when no factory gives one: a hint over the preview. A recognized card is
 * handed to the caller and the page closes.
 */
public final class DefaultMaskView implements ResettableMaskView {
    public final FragmentActivity activity;
    public FrameLayout view;
    public TextView hintText;

    public DefaultMaskView(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void reset() {
        if (hintText != null) {
            hintText.setText("请将证件放入框内");
        }
    }

    @Override
    public final void onRecognized(RecognizeResult result) {
        CardScanner.getInstance().deliverResult(result);
        activity.runOnUiThread(activity::finish);
    }

    @Override
    public final void show() {
        getView().setVisibility(View.VISIBLE);
    }

    @Override
    public final void hide() {
        getView().setVisibility(View.GONE);
    }

    @Override
    public final View getView() {
        if (view == null) {
            view = new FrameLayout(activity);
            hintText = new TextView(activity);
            hintText.setTextColor(Color.WHITE);
            view.addView(hintText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            reset();
        }
        return view;
    }
}
