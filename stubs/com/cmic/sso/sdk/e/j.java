/** Stand-in for the China Mobile one-key login SDK (a carrier sign-in service, not served): tells the SIM's operator from its MCC+MNC: "1" China Mobile, "2" China Unicom, "3" China
 * Telecom, "-1" anything else or no SIM.
 */
package com.cmic.sso.sdk.e;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class j {
    public static final j b = new j();

    /** The operator code of the SIM; {@code context} may be null (the process's application is used). */
    public String a(Context context) {
        if (context == null) {
            context = com.ztuni.impl.AppContextProvider.getContext();
        }
        if (context == null) {
            return "-1";
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        if (operator == null) {
            return "-1";
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "1";
            case "46001": case "46006": case "46009":
                return "2";
            case "46003": case "46005": case "46011":
                return "3";
            default:
                return "-1";
        }
    }
}
