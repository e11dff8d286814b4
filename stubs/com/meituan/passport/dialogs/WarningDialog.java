/** Stand-in for the maker's passport WarningDialog: a title and one button; a tap runs the click listener, then the dialog goes away. */
package com.meituan.passport.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class WarningDialog extends DialogFragment {
    public View.OnClickListener clickListener;
    public String title;
    public String buttonText;

    public static final class Builder {
        public View.OnClickListener listener;
        public String title;
        public String buttonText;

        public static Builder create() {
            return new Builder();
        }

        public WarningDialog build() {
            WarningDialog dialog = new WarningDialog();
            dialog.clickListener = listener;
            dialog.title = title;
            dialog.buttonText = buttonText;
            return dialog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(inflater.getContext());
        titleView.setText(title);
        root.addView(titleView);
        Button button = new Button(inflater.getContext());
        button.setText(buttonText != null ? buttonText : "OK");
        button.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            dismissAllowingStateLoss();
        });
        root.addView(button);
        return root;
    }
}
