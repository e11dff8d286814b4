/** Stand-in for the maker's share SDK: told the clipboard copy of a share panel's text; on success shows the operation text and tells the callback. */
package com.sankuai.android.share.common.util;

import android.view.View;
import android.widget.Toast;

public final class PanelTextClickListener extends ShareInitRegistry.InitListener {
    public final View view;
    public final String operationText;
    /** The operation text cut to fit a short label. */
    public final String operationTextShort;
    public final PanelTextCallback callback;
    public final String content;

    public PanelTextClickListener(View view, String operationText, String operationTextShort, PanelTextCallback callback, String content) {
        this.view = view;
        this.operationText = operationText;
        this.operationTextShort = operationTextShort;
        this.callback = callback;
        this.content = content;
    }

    @Override
    public void onSuccess() {
        view.post(() -> {
            Toast.makeText(view.getContext(), operationText, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onPanelTextCopied(content);
            }
        });
    }
}
