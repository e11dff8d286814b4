/** Stand-in for the maker's bottom selection dialog: one row per item of the list (its text). */
package com.meituan.msi.api.selectedDialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.meituan.msi.view.MsiDialog;
import java.util.List;

public class SelectedDialog extends MsiDialog {
    public SelectedDialog(Activity activity, List<?> items) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        if (items != null) {
            for (Object item : items) {
                TextView row = new TextView(activity);
                row.setPadding(pad, pad, pad, pad);
                row.setText(String.valueOf(item));
                if (item instanceof View.OnClickListener) {
                    row.setOnClickListener((View.OnClickListener) item);
                }
                root.addView(row);
            }
        }
        setContentView(root);
    }
}
