/** Stand-in for the maker's risk-verification SDK: how a business wants the verification pages to look. */
package com.meituan.android.yoda;

import org.json.JSONObject;

public class YodaBusinessConfig {
    public int themeStyleId;
    public JSONObject uiConfig;
    public String titleBarTitle;
    public int faceShadeMode;

    public static YodaBusinessConfig getInstance() {
        return new YodaBusinessConfig();
    }

    public void setFaceShadeMode(int mode) {
        faceShadeMode = mode;
    }
}
