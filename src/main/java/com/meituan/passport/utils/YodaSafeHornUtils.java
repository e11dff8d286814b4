/*
 * Decides the theme style and display type for passport verification screens, and reads action bar
 * styling from the activity theme. Yoda settings come from a Horn-pushed config that is registered
 * lazily on first use: the cached payload is parsed first, and later updates are stored and
 * reparsed. Whether the V1 Yoda style is usable is checked once against theme attributes, and that
 * result plus two color strings is kept in static fields. The action bar helpers resolve the
 * theme's action bar style and read its background, title color or title size.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.passport.ColorResources;
import com.meituan.passport.DimenRes;
import com.meituan.passport.DrawableIds;
import com.meituan.passport.PassportAttr;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportStyle;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.pojo.YodaSafeBean;
import com.meituan.passport.utils.CollectionUtils;
import com.sankuai.meituan.library.AppDisplayTypeProvider;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public final class YodaSafeHornUtils {
    /**
     * Holds the cached result of checkYodaThemeAttrs, and it is meaningful only once themeChecked
     * is true.
     */
    public static boolean hasYodaStyleAttrs = false;
    public static boolean themeChecked = false;
    /**
     * Guards registerYodaSafeHorn, and it is set before any work, so repeated calls return
     * immediately.
     */
    public static boolean yodaHornRegistered = false;
    /**
     * checkYodaThemeAttrs fills this from the V1 style only when the attribute has a value;
     * otherwise it stays empty.
     */
    public static String yodaCommonThemeColor = "";
    /**
     * Replaced only by a successful non-null parse. Until then, the bean's defaults decide whether
     * Yoda theming is disabled.
     */
    public static YodaSafeBean yodaSafeBean = new YodaSafeBean();
    public static String yodaButtonTextColor = "";

    public static final class ActionBarResources {
        public Drawable backIcon;
        public int barHeight;
        public int titleColor;
        public int titleTextSize;

        /**
         * Loads the back icon and sizes from fixed resource ids of the context, without consulting
         * the activity theme.
         */
        public ActionBarResources(Context context) {
            Resources resources = context.getResources();
            resources.getDrawable(ColorResources.passport_meituan_color);
            this.backIcon = resources.getDrawable(DrawableIds.passport_actionbar_back);
            this.barHeight = resources.getDimensionPixelSize(DimenRes.passport_action_bar_size);
            this.titleTextSize = resources.getDimensionPixelSize(DimenRes.passport_text_size_h18);
            // The title is always white here, whatever the theme defines.
            this.titleColor = resources.getColor(android.R.color.white);
        }
    }

    public static Drawable getActionBarBackground(Activity activity) {
        TypedArray typedArray = null;
        try {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(PassportAttr.actionBarStyle, typedValue, true);
            int[] attrs = {PassportAttr.background};
            typedArray = activity.getTheme().obtainStyledAttributes(typedValue.resourceId, attrs);
            // The drawable is obtained before the finally block recycles the array.
            return typedArray.getDrawable(0);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public static int getActionBarTitleColor(Activity activity) {
        TypedArray colorArray = null;
        TypedArray styleArray = null;
        try {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(PassportAttr.actionBarStyle, typedValue, true);
            int[] styleAttrs = {PassportAttr.titleTextStyle};
            styleArray = activity.getTheme().obtainStyledAttributes(typedValue.resourceId, styleAttrs);
            // Falls back to the passport action bar title appearance when the action bar style
            // defines no title text style.
            int resourceId = styleArray.getResourceId(0, PassportStyle.PassportTextAppearance_ActionBar_Title);
            int[] colorAttrs = {16842904};
            colorArray = activity.getTheme().obtainStyledAttributes(resourceId, colorAttrs);
            // Falls back to white when the text appearance defines no color.
            return colorArray.getColor(0, activity.getResources().getColor(android.R.color.white));
        } finally {
            if (styleArray != null) {
                styleArray.recycle();
            }
            if (colorArray != null) {
                colorArray.recycle();
            }
        }
    }

    public static int getActionBarTitleSize(Activity activity) {
        TypedArray sizeArray = null;
        TypedArray styleArray = null;
        try {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(PassportAttr.actionBarStyle, typedValue, true);
            int[] styleAttrs = {PassportAttr.titleTextStyle};
            styleArray = activity.getTheme().obtainStyledAttributes(typedValue.resourceId, styleAttrs);
            int resourceId = styleArray.getResourceId(0, PassportStyle.PassportTextAppearance_ActionBar_Title);
            int[] sizeAttrs = {16842901};
            sizeArray = activity.getTheme().obtainStyledAttributes(resourceId, sizeAttrs);
            // Returns 0 when the text appearance defines no size.
            return sizeArray.getDimensionPixelSize(0, 0);
        } finally {
            if (styleArray != null) {
                styleArray.recycle();
            }
            if (sizeArray != null) {
                sizeArray.recycle();
            }
        }
    }

    public static int getDisplayType() {
        List<AppDisplayTypeProvider> providers = ServiceLoader.loadServices(AppDisplayTypeProvider.class, "app_display_type_provider", null);
        // Only the first loaded provider is consulted.
        if (!CollectionUtils.isEmpty(providers) && providers.size() > 0) {
            AppDisplayTypeProvider provider = providers.get(0);
            if (provider != null) {
                int displayType = provider.getDisplayType();
                // Only a provider value of 1 overrides the config. Any other value, no provider,
                // or a null first entry falls through to the PassportConfig flags.
                if (displayType == 1) {
                    return displayType;
                }
            }
        }
        // enableDisplayType3 takes precedence over enableDisplayType2. For example, if the
        // provider returns 2 and both flags are false, the result is 0.
        return PassportConfig.getInstance().enableDisplayType3 ? 3 : PassportConfig.getInstance().enableDisplayType2 ? 2 : 0;
    }

    public static int getYodaStyle(Context context, int i) {
        // Types 1 and 2 each register the Horn listener and return -1 when their own disable flag
        // is set. Any other type skips both steps.
        if (i == 1) {
            registerYodaSafeHorn();
            if (yodaSafeBean.disableFirstVerifyYodaTheme) {
                return -1;
            }
        }
        if (i == 2) {
            registerYodaSafeHorn();
            if (yodaSafeBean.disableSecondVerifyYodaTheme) {
                return -1;
            }
        }
        // The V1 style is chosen only when the one-time theme check found both attributes.
        return checkYodaThemeAttrs(context) ? PassportStyle.PassportYodaStyleV1 : PassportStyle.PassportYodaStyle;
    }

    public static void parseYodaSafeConfig(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                YodaSafeBean parsedBean = new Gson().fromJson(new JsonParser().parse(str), YodaSafeBean.class);
                if (parsedBean != null) {
                    yodaSafeBean = parsedBean;
                }
                PassportLog.logMessage("parseConfigResult:", yodaSafeBean.toString(), "");
            } catch (Exception e) {
                PassportLog.logMessage("parseConfigResult,", "Exception e=" + e, "");
            }
        }
    }

    public static void registerYodaSafeHorn() {
        if (yodaHornRegistered) {
            return;
        }
        yodaHornRegistered = true;
        PassportLog.logMessage("YodaSafeHornUtils.registerHorn", "", "");
        final CIPStorageCenter cipStorageCenter = PassportSupport.getCipStorageCenter();
        // Parsing the cached string first gives yodaSafeBean its last known value before Horn
        // calls back. With no storage center, null is passed, which is ignored.
        parseYodaSafeConfig(cipStorageCenter != null ? cipStorageCenter.getString("account_safe_style_Android", "") : null);
        // init stores the storage center in the callback and returns the callback, so it can be
        // built and configured in one expression.
        Horn.register("account_safe_style_Android", new HornCallback() {
            private CIPStorageCenter storage;

            private HornCallback init(CIPStorageCenter storageCenter) {
                this.storage = storageCenter;
                return this;
            }

            @Override
            public final void onChanged(boolean z, String str) {
                // Only updates where z is true and str is non-empty are cached and parsed; others
                // leave both unchanged.
                if (z && !TextUtils.isEmpty(str)) {
                    CIPStorageCenter storageCenter = this.storage;
                    if (storageCenter != null) {
                        storageCenter.setString("account_safe_style_Android", str);
                    }
                    YodaSafeHornUtils.parseYodaSafeConfig(str);
                }
            }
        }.init(cipStorageCenter));
    }

    public static boolean checkYodaThemeAttrs(Context context) {
        // The first call fixes the result for the process, so later calls ignore their context. A
        // null context on that first call stores false for good.
        if (themeChecked) {
            return hasYodaStyleAttrs;
        }
        boolean z = false;
        themeChecked = true;
        int[] attrs = {PassportAttr.yodaButtonTextColor, PassportAttr.yodaCommonThemeColor};
        if (context != null) {
            try {
                // Reads the two attributes from the V1 style resource.
                TypedArray typedArray = context.obtainStyledAttributes(PassportStyle.PassportYodaStyleV1, attrs);
                int i = 0;
                while (true) {
                    if (i >= attrs.length) {
                        // every attribute is defined by the theme
                        typedArray.recycle();
                        z = true;
                        break;
                    } else if (typedArray.hasValue(i)) {
                        if (attrs[i] == PassportAttr.yodaButtonTextColor) {
                            yodaButtonTextColor = typedArray.getString(i);
                        } else if (attrs[i] == PassportAttr.yodaCommonThemeColor) {
                            yodaCommonThemeColor = typedArray.getString(i);
                        }
                        i++;
                    } else {
                        break;
                    }
                }
            } catch (Throwable th) {
                // Any Throwable is logged and leaves the result false.
                PassportLog.logMessage("Utils.hasAttribute", "Error checking attribute =", th.getMessage());
            }
        }
        hasYodaStyleAttrs = z;
        // Plugin preloading runs only on the first call, whatever the check found.
        PluginPreloader.preloadPlugins();
        return hasYodaStyleAttrs;
    }
}
