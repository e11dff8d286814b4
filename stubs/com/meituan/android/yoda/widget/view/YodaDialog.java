/** Stand-in for the maker's risk-verification SDK: the verification pages' alert, built with a message and up to two buttons. */
package com.meituan.android.yoda.widget.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class YodaDialog {

    /** Builds and shows the alert; init() starts a new one with the same builder. */
    public static class Builder {
        public Context context;
        public int style;
        public CharSequence message;
        public int titleVisibility = View.VISIBLE;
        public CharSequence positiveText;
        public View.OnClickListener positiveListener;
        public CharSequence negativeText;
        public View.OnClickListener negativeListener;
        public View.OnClickListener closeListener;
        public AlertDialog dialog;

        public Builder init(Context context, int style) {
            this.context = context;
            this.style = style;
            message = null;
            positiveText = null;
            positiveListener = null;
            negativeText = null;
            negativeListener = null;
            closeListener = null;
            titleVisibility = View.VISIBLE;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTitleVisibility(int visibility) {
            titleVisibility = visibility;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener listener) {
            closeListener = listener;
            return this;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /** Shows the alert; a button tap hands its listener the tapped button's view. */
        public void show() {
            if (context == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            dialog = builder.create();
            dialog.setOnShowListener(d -> {
                bind(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveListener);
                bind(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeListener);
            });
            dialog.show();
        }

        private void bind(View button, View.OnClickListener listener) {
            if (button != null && listener != null) {
                button.setOnClickListener(listener);
            }
        }
    }
}
