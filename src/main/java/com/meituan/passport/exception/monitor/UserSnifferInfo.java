/*
 * Gives the sniffer library the current passport user id, read from UserCenter, along with empty
 * extra info and an empty description.
 */
package com.meituan.passport.exception.monitor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.sniffer.SnifferUserProvider;
import com.meituan.passport.UserCenter;

/**
 * indicate: 用户中心信息提供
 */
public final class UserSnifferInfo extends SnifferUserProvider {
    public final Context context;

    /**
     * 构造函数
     *
     * @param context context
     */
    public UserSnifferInfo(final Context context) {
        super();
        this.context = context;
    }

    @NonNull
    @Override
    public final String getUserId() {
        // The id is read fresh on every call, so a login or logout after construction shows up
        // here; String.valueOf turns it into text.
        return String.valueOf(UserCenter.getInstance(context).getUserId());
    }

    @Override
    public final String getExtraInfo() {
        return "";
    }

    @Override
    public final String getDescription() {
        return "";
    }
}
