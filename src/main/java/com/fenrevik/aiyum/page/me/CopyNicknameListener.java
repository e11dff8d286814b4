/*
 * Long-click handler that copies a user's name to the clipboard under the label user_name and
 * shows a short toast saying the nickname was copied. It returns true, consuming the long click,
 * only when the name is non-empty and the clipboard service is available; otherwise it returns
 * false and leaves the click unconsumed.
 */
package com.fenrevik.aiyum.page.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenrevik.aiyum.data.UserInfoDTO;

import java.util.Objects;

public final class CopyNicknameListener implements View.OnLongClickListener {
    public final ProfileViewHolder self;
    public final UserInfoDTO userInfo;

    public CopyNicknameListener(ProfileViewHolder profileViewHolder, UserInfoDTO userInfoDTO) {
        this.self = profileViewHolder;
        this.userInfo = userInfoDTO;
    }

    @Override
    public final boolean onLongClick(View view) {
        ProfileViewHolder profileViewHolder = this.self;
        UserInfoDTO userInfoDTO = this.userInfo;
        // The holder must be non-null, or requireNonNull throws; userInfo is read without a check,
        // so it must also be set.
        Objects.requireNonNull(profileViewHolder);
        ClipboardManager clipboardManager;
        String str = userInfoDTO.name;
        if (!TextUtils.isEmpty(str) && (clipboardManager = (ClipboardManager) profileViewHolder.context.getSystemService(Context.CLIPBOARD_SERVICE)) != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("user_name", str));
            Toast.makeText(profileViewHolder.context, "已复制昵称", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
