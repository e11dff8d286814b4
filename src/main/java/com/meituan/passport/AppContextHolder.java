/*
 * Wraps a Context, storing its application Context when that is non-null and the given Context
 * otherwise.
 */
package com.meituan.passport;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Context持有者
 * Applicaion Context
 */
public final class AppContextHolder {
    /**
     * Never assigned in this class, so it stays null until other code sets it.
     */
    public static AppContextHolder instance;
    public final Context context;

    public AppContextHolder(@NonNull Context context) {
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
    }
}
