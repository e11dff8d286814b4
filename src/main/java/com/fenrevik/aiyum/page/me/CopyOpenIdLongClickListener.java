/*
 * On long press, copies the user's yumUserOpenId to the clipboard as plain text and shows a short
 * toast, using the holder's context for both steps.
 */
package com.fenrevik.aiyum.page.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenrevik.aiyum.data.UserInfoDTO;

/**
 * Profile card long-press: copy yumUserOpenId to the clipboard (Toast on success).
 */
public final class CopyOpenIdLongClickListener implements View.OnLongClickListener {
    public final ProfileViewHolder host;
    public final UserInfoDTO user;

    public CopyOpenIdLongClickListener(ProfileViewHolder host, UserInfoDTO user) {
        this.host = host;
        this.user = user;
    }

    @Override
    public boolean onLongClick(View v) {
        ProfileViewHolder h = host;
        UserInfoDTO u = user;
        // A null user or an empty id skips the copy and the toast, but the press is still
        // consumed.
        if (u != null && !TextUtils.isEmpty(u.yumUserOpenId)) {
            ClipboardManager cm = (ClipboardManager) h.context.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            // getSystemService can return null; in that case nothing is copied or shown.
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("", u.yumUserOpenId));
                Toast.makeText(h.context, "", Toast.LENGTH_SHORT).show();
            }
        }
        // Returning true on every path marks the long press as handled.
        return true;
    }
}
