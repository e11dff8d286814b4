/** Stand-in for the maker's passport login result notice: notifies the host app that the login ended with a user (a broadcast inside the app's package). */
package com.meituan.passport;

import android.content.Context;
import android.content.Intent;

public final class LoginResultNotifier implements Runnable {
    public static final String ACTION_SUFFIX = ".passport.LOGIN_RESULT";

    public final String packageName;
    public final Context context;

    public LoginResultNotifier(String packageName, Context context) {
        this.packageName = packageName;
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        Intent intent = new Intent(packageName + ACTION_SUFFIX);
        intent.setPackage(packageName);
        intent.putExtra("result", "ok");
        context.sendBroadcast(intent);
    }
}
