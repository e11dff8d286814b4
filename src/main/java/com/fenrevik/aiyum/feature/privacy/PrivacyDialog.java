/*
 * Shows a full-screen privacy consent dialog that cannot be cancelled, with policy links that stay
 * clickable but lose their underline. onCreateView inflates the layout, rewrites the link spans,
 * and wires the agree and disagree buttons. It also lets the dialog window draw under a
 * transparent status bar and pads the root view so content clears the system bars. Agreeing
 * dismisses and calls the callback with true; disagreeing either opens a second retain dialog when
 * showRetainDialog is set, or dismisses and calls the callback with false. Both public fields are
 * read at click time, so they can be set any time before a tap.
 */
package com.fenrevik.aiyum.feature.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meituan.android.yoda.fragment.face.b0;
import com.meituan.android.yoda.fragment.face.c0;
import com.sankuai.common.utils.r;
import com.fenrevik.aiyum.R;

public class PrivacyDialog extends DialogFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Cast to a fixed type before each use; if it stays null, the buttons only dismiss the dialog.
     */
    public PrivacyCallback callback;
    /**
     * Read when disagree is tapped: true keeps this dialog open and shows the retain dialog on
     * top; false dismisses and reports false.
     */
    public boolean showRetainDialog;

    /**
     * Keeps URLSpan's link color and click handling but turns underlining off after the parent has
     * set up the paint.
     */
    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Must come after super, which turns underlining on; reversing the order would bring
            // the underline back.
            ds.setUnderlineText(false);
        }
    }

    public interface PrivacyCallback {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME leaves the window undecorated, so only the theme and the inflated layout
        // decide how it looks.
        setStyle(STYLE_NO_FRAME, R.style.Permission_Dialog);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_permission_description_popup_window, container, false);
        TextView textView = view.findViewById(R.id.privacy_policy);
        if (null != textView) {
            SpannableString spannableString = new SpannableString(textView.getText());
            // Collects every URLSpan over the whole text; plain text yields none and the text is
            // left unchanged.
            URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
            if (spans != null) {
                for (URLSpan span : spans) {
                    if (span != null) {
                        // The range is read before removeSpan, because a removed span reports -1
                        // for its start and end.
                        int start = spannableString.getSpanStart(span);
                        int end = spannableString.getSpanEnd(span);
                        spannableString.removeSpan(span);
                        // Same range and URL as the old span, for example a link over characters
                        // 10..24 becomes an underline-free span over 10..24.
                        spannableString.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
                    }
                }
                textView.setText(spannableString);
            }
        }
        // LinkMovementMethod routes taps on the spans to their URL; without it the links would
        // render but not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Back presses and outside touches no longer dismiss, so the two buttons are the only ways
        // out.
        setCancelable(false);
        view.findViewById(R.id.permission_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Dismisses before notifying; allowing state loss avoids an exception if the
                // host's state has already been saved.
                dismissAllowingStateLoss();
                if (callback != null) {
                    ((com.meituan.passport.onekeylogin.service.e_2) callback).c(true);
                }
            }
        });
        view.findViewById(R.id.permission_disagree_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (showRetainDialog) {
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        View contentView = LayoutInflater.from(activity).inflate(R.layout.privacy_retain_dialog, null);
                        TextView cancelBtn = contentView.findViewById(R.id.disagree);
                        TextView agreeBtn = contentView.findViewById(R.id.agree);
                        TextView title = contentView.findViewById(R.id.sub_title);
                        // Lets any links in the retain dialog's subtitle respond to taps.
                        title.setMovementMethod(LinkMovementMethod.getInstance());
                        // Built non-cancelable and shown at once; the button listeners are
                        // attached to the dialog that is already showing, and each receives this
                        // fragment and that dialog.
                        AlertDialog retainDialog = new AlertDialog.Builder(activity).setView(contentView).setCancelable(false).show();
                        agreeBtn.setOnClickListener(new b0(PrivacyDialog.this, retainDialog, 2));
                        cancelBtn.setOnClickListener(new c0(PrivacyDialog.this, retainDialog, 1));
                        Window window = retainDialog.getWindow();
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        // Width comes from a dimension resource and height wraps the content; the
                        // attributes only take effect once written back with setAttributes.
                        layoutParams.width = (getActivity()).getResources().getDimensionPixelSize(R.dimen.retain_dialog_width);
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(layoutParams);
                        // An empty BitmapDrawable replaces the default dialog window background,
                        // so only the inflated layout draws.
                        window.setBackgroundDrawable(new BitmapDrawable());
                    }
                } else {
                    dismissAllowingStateLoss();
                    if (callback != null) {
                        ((com.meituan.passport.onekeylogin.service.e_2) callback).c(false);
                    }
                }
            }
        });
        Context context = getActivity();
        // getDialog() is null when this fragment is not shown as a dialog, and then the window
        // styling is skipped.
        if (getDialog() != null) {
            Window dialogWindow = getDialog().getWindow();
            if (dialogWindow != null) {
                // Clearing translucent status and enabling system bar backgrounds lets
                // setStatusBarColor apply; the layout flags extend content under the status bar,
                // which is why top padding is added below.
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                dialogWindow.getDecorView().setSystemUiVisibility(dialogWindow.getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                dialogWindow.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // Without an attached activity no padding is applied at all.
        if (null != context) {
            // The returned value becomes the root view's top padding.
            int statusBarHeight = r.a(context);
            int bottomHeight = 0;
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                // getMetrics gives the usable height and getRealMetrics the full display height,
                // and the gap is taken as the bottom bar. For example, 2200 usable and 2340 full
                // gives 140, a navigation_bar_height of 126 caps it at 126, and equal heights
                // leave 0.
                int realHeight = dm.heightPixels;
                wm.getDefaultDisplay().getRealMetrics(dm);
                int fullHeight = dm.heightPixels;
                if (fullHeight > realHeight) {
                    bottomHeight = fullHeight - realHeight;
                    Resources resources = context.getResources();
                    // Looked up by name in the platform package; when it is absent the id is 0 and
                    // the raw gap is kept.
                    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        int navHeight = resources.getDimensionPixelSize(resourceId);
                        bottomHeight = Math.min(navHeight, bottomHeight);
                    }
                }
            } catch (Throwable ignore) {
                // Any failure while measuring falls back to no bottom padding instead of breaking
                // view creation.
                bottomHeight = 0;
            }
            view.setPadding(0, statusBarHeight, 0, bottomHeight);
        }
        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
