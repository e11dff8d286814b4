package com.meituan.passport;

/**
 * Stand-in for the maker's passport PassportConfig: what the app configures in passport at launch
 * (region, app key and name, which optional login views are shown). Everything is off until the
 * app turns it on.
 */
public class PassportConfig {
    private static final PassportConfig INSTANCE = new PassportConfig();

    /** The app's region; 4 is the one the app sets at launch. */
    public int region;
    public String appKey;
    public String appSource;
    public String appName;
    public int loginParam;
    public boolean enableDisplayType2;
    public boolean enableDisplayType3;
    public boolean multiAccountEnabled;
    public boolean voiceEnabled;
    public boolean tipViewEnabled;
    public boolean operatorTipsCentered;
    public boolean loginParamEnabled;
    public boolean centerTipsEnabled;
    public boolean checkboxAreaClick;

    /** The host's join key (the app's id towards the sign-in service). */
    public volatile String joinKey;

    /** The builder the host's launch task sets the config through (under its shrunk name). */
    public static final class a<T> {
        public a<T> a(String key) {
            INSTANCE.joinKey = key;
            return this;
        }
    }

    public static PassportConfig getInstance() {
        return INSTANCE;
    }

    /** The host's token id provider; the host registers none here. */
    public static Object getTokenIdProvider() {
        return null;
    }

    public static int getRegion() {
        return INSTANCE.region;
    }

    public static int getLoginParam() {
        return INSTANCE.loginParam;
    }

    public static boolean isMultiAccountEnabled() {
        return INSTANCE.multiAccountEnabled;
    }

    public static boolean isVoiceEnabled() {
        return INSTANCE.voiceEnabled;
    }

    public static boolean isTipViewEnabled() {
        return INSTANCE.tipViewEnabled;
    }

    public static boolean isOperatorTipsCentered() {
        return INSTANCE.operatorTipsCentered;
    }

    public static boolean isLoginParamEnabled() {
        return INSTANCE.loginParamEnabled;
    }

    public static boolean isCenterTipsEnabled() {
        return INSTANCE.centerTipsEnabled;
    }

    public static boolean useCheckboxAreaClick() {
        return INSTANCE.checkboxAreaClick;
    }
}
