/** Stand-in for the maker's shortcut tip dialog: a title, a message and two buttons in a plain dialog; the builder holds what the shortcut API fills in. */
package com.meituan.msi.api.shortcut;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommentActionListener extends Dialog {
    /** What the buttons report to (the shortcut API passes its own). */
    public interface Callback {
    }

    /** The dialog's texts and callback, set before it is built. */
    public static class adapter {
        public Context context;
        public String title;
        public String message;
        public String buttonText;
        public Callback callback;
    }

    public final TextView titleView;
    public final TextView messageView;
    public final Button confirmButton;
    public final Button cancelButton;
    public final View buttonContainer;

    public CommentActionListener(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        messageView = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        confirmButton = new Button(context);
        cancelButton = new Button(context);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        buttonContainer = buttons;
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
    }
}
