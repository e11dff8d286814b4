/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): the process's Application context, found through the framework, the SIM's line number (the carrier stand-ins answer with it), and whether the process is 64-bit. */
package com.ztuni.impl;

import android.content.Context;
import android.os.Process;
import android.telephony.TelephonyManager;

public final class AppContextProvider {
    private AppContextProvider() {}

    /** Asked each time, so it is the application of the process as it is now. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The SIM's line number as its last 11 digits, or null when the device gives none (no SIM, no permission). */
    public static String lineNumber() {
        Context context = getContext();
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number;
        try {
            number = telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        return digits.isEmpty() ? null : digits.substring(Math.max(0, digits.length() - 11));
    }

    /** The number as a carrier shows it before login: its first three and last four digits. */
    public static String masked(String number) {
        return number.length() < 7 ? number : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    public static boolean is64Bit() {
        return Process.is64Bit();
    }
}
