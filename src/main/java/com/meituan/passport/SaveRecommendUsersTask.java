/*
 * Writes one snapshot of the account list to storage, off the calling thread. The snapshot was
 * made into a string under RecommendUserManager's lock. The string is encoded with UserListCodec
 * and stored under "recommendUserList" in "homepage_passport", but only when SsoHelper reports a
 * file path.
 */
package com.meituan.passport;

import android.text.TextUtils;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.plugins.UserListCodec;
import com.meituan.passport.sso.SsoHelper;
import com.meituan.passport.standard.utils.StorageUtils;
import com.meituan.passport.utils.PassportLog;

public final class SaveRecommendUsersTask implements Runnable {

    private final String userListString;

    public SaveRecommendUsersTask(final String userListString) {
        this.userListString = userListString;
    }

    @Override
    public final void run() {
        // saveRecommendUserList sends "[]" for an empty list, so only an empty or null string is
        // skipped here.
        if (TextUtils.isEmpty(userListString)) {
            PassportLog.logMessage("SSOSharePrefrenceHelper.saveRecommendUserList", "userListString is empty", "");
            return;
        }
        PassportLog.logMessage("SSOSharePrefrenceHelper.saveRecommendUserList", "user list is: ", userListString);
        UserListCodec codec = new UserListCodec();
        String encodedList = codec.encode(userListString);
        if (SsoHelper.getFilePath(AppContextHolder.appContext) != null) {
            StorageUtils.putStoredString("recommendUserList", encodedList, "homepage_passport");
        }
    }
}
