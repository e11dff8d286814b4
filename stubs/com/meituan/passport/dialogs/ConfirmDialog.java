/** Stand-in for the maker's passport ConfirmDialog: a title, a message and one or two buttons in the given layout, built by its Builder. */
package com.meituan.passport.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ConfirmDialog extends DialogFragment {
    /** Told when the dialog goes away. */
    public interface DismissListener {
        default void onDismiss() {
        }
    }

    /** Told when the positive button was tapped. */
    public interface Callback {
        void onConfirm();
    }

    public String title;
    public String message;
    public int messageRes;
    public String positiveText;
    public String negativeText;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;
    public View.OnClickListener closeListener;
    public DismissListener dismissListener;
    public Callback callback;
    public int layoutId;
    public int style;
    public int buttonCount;
    public boolean autoDismiss = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = layoutId != 0 ? inflater.inflate(layoutId, container, false) : null;
        LinearLayout box = new LinearLayout(inflater.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(inflater.getContext());
            titleView.setText(title);
            box.addView(titleView);
        }
        TextView messageView = new TextView(inflater.getContext());
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else if (messageRes != 0) {
            messageView.setText(messageRes);
        }
        box.addView(messageView);
        if (!TextUtils.isEmpty(negativeText) || negativeListener != null && buttonCount != 1) {
            box.addView(button(inflater, negativeText, negativeListener, false));
        }
        box.addView(button(inflater, positiveText, positiveListener, true));
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(box);
            return root;
        }
        return box;
    }

    private Button button(LayoutInflater inflater, String text, View.OnClickListener listener, boolean positive) {
        Button button = new Button(inflater.getContext());
        button.setText(TextUtils.isEmpty(text) ? (positive ? "OK" : "Cancel") : text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            if (positive && callback != null) {
                callback.onConfirm();
            }
            if (autoDismiss) {
                dismissAllowingStateLoss();
            }
        });
        return button;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public static final class Builder {
        public String title;
        public String message;
        public int messageRes;
        public String positiveText;
        public String negativeText;
        public View.OnClickListener positiveListener;
        public View.OnClickListener negativeListener;
        public View.OnClickListener closeListener;
        public DismissListener dismissListener;
        public int layoutId;
        public int style;
        public int buttonCount;
        public boolean cancelable;
        public boolean showCloseIcon;
        public boolean showTitle;
        public boolean showCancel;
        public boolean customLayout;
        public boolean fullScreen;
        public boolean privacyStyle;
        public boolean autoDismiss = true;
        public String operatorType;
        public boolean showOperatorType;
        public String pageInfo;
        public Object babelInfo;

        public static Builder newBuilder() {
            return new Builder();
        }

        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.title = title;
            dialog.message = message;
            dialog.messageRes = messageRes;
            dialog.positiveText = positiveText;
            dialog.negativeText = negativeText;
            dialog.positiveListener = positiveListener;
            dialog.negativeListener = negativeListener;
            dialog.closeListener = closeListener;
            dialog.dismissListener = dismissListener;
            dialog.layoutId = layoutId;
            dialog.style = style;
            dialog.buttonCount = buttonCount;
            dialog.autoDismiss = autoDismiss;
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
