/*
 * Shows a full-screen, non-cancelable privacy dialog whose policy links have no underline but stay
 * clickable. Agreeing dismisses the dialog and reports true to the listener. Disagreeing either
 * dismisses the dialog and reports false or, when retainOnDisagree is set, opens a second
 * non-cancelable alert whose buttons get handlers holding this fragment and that alert. The root
 * view is padded by the status and navigation bar heights so content clears the transparent system
 * bars.
 */
package com.fenrevik.aiyum.feature.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;


import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;

/**
 * 隐私协议对话框 DialogFragment
 */
public class PrivacyAgreementDialog extends DialogFragment {

    public static final int DEFAULT_TYPE = 0;

    /** 协议确认监听器 */
    public AgreementListener listener;
    /**
     * When true, the disagree button opens the retain dialog instead of dismissing, and that
     * handler does not call the listener itself.
     */
    public boolean retainOnDisagree;

    /**
     * Told whether the user agreed.
     */
    public interface AgreementListener {
        void onPrivacyAgreed(boolean agreed);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the frameless style is in place before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.Permission_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_permission_description_popup_window, container, false);

        // 把协议链接替换为无下划线样式
        TextView privacyPolicy = view.findViewById(R.id.privacy_policy);
        if (privacyPolicy != null) {
            // The text is copied into a SpannableString so its URL spans can be swapped. Reusing
            // each span's start and end keeps every link over the same characters.
            SpannableString spanStr = new SpannableString(privacyPolicy.getText());
            URLSpan[] spans = spanStr.getSpans(0, spanStr.length(), URLSpan.class);
            if (spans != null) {
                for (URLSpan span : spans) {
                    if (span == null) {
                        continue;
                    }
                    int start = spanStr.getSpanStart(span);
                    int end = spanStr.getSpanEnd(span);
                    // Removing the old span before adding its replacement leaves one span per
                    // link, and the new span keeps the old URL, so a tap opens the same target.
                    spanStr.removeSpan(span);
                    spanStr.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
                }
                privacyPolicy.setText(spanStr);
            }
        }
        // LinkMovementMethod is what makes the URL spans react to taps.
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // 设置弹窗不可取消
        setCancelable(false);

        view.findViewById(R.id.permission_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is told. The state-loss variant lets
                // the tap still work after the fragment's state has been saved.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onPrivacyAgreed(true);
                }
            }
        });

        view.findViewById(R.id.permission_disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retainOnDisagree) {
                    Activity activity = getActivity();
                    // If the activity is missing or finishing, the tap is ignored and the main
                    // dialog stays open.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View retainContent = inflater.inflate(R.layout.privacy_retain_dialog, null);
                    TextView disagree = retainContent.findViewById(R.id.disagree);
                    TextView agree = retainContent.findViewById(R.id.agree);
                    TextView subTitle = retainContent.findViewById(R.id.sub_title);
                    // 设置链接点击
                    subTitle.setMovementMethod(LinkMovementMethod.getInstance());

                    // The alert is already shown when the button listeners are attached on the
                    // lines below.
                    Dialog retainDialog = new AlertDialog.Builder(activity)
                            .setView(retainContent)
                            .setCancelable(false)
                            .show();
                    // Each handler receives this fragment and the retain dialog, so it can act on
                    // both.
                    agree.setOnClickListener(new com.meituan.android.yoda.fragment.face.ChoiceClickListener(PrivacyAgreementDialog.this, retainDialog, 1));
                    disagree.setOnClickListener(new com.meituan.passport.bindphone.DialogClickListener(PrivacyAgreementDialog.this, retainDialog, 1));

                    Window window = retainDialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        if (lp != null) {
                            // Width comes from a dimension resource and height wraps the content.
                            lp.width = getActivity().getResources().getDimensionPixelSize(R.dimen.retain_dialog_width);
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(lp);
                            // An empty BitmapDrawable draws nothing, so only the inflated layout's
                            // own background is visible.
                            window.setBackgroundDrawable(new BitmapDrawable());
                        }
                    }
                } else {
                    // Without retain, disagreeing mirrors agreeing but reports false.
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        listener.onPrivacyAgreed(false);
                    }
                }
            }
        });

        FragmentActivity activity = getActivity();
        // getDialog() can be null here; the system bars are made transparent only when both the
        // dialog and its window exist.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                SystemBarUtils.setTransparentSystemBars(window, true);
            }
        }

        // 以状态栏高度和导航栏高度作为 padding
        if (activity != null) {
            int statusBarHeight = SystemBarUtils.getStatusBarHeight(activity);
            int navigationBarHeight = SystemBarUtils.getNavigationBarHeight(activity);
            // Top and bottom padding move content off the bars drawn over the window. For example,
            // a 72-pixel status bar and a 48-pixel navigation bar give padding 0, 72, 0, 48.
            view.setPadding(0, statusBarHeight, 0, navigationBarHeight);
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Keeps URLSpan's link colour and click handling but turns off the underline after the base
     * class has applied its draw state.
     */
    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
