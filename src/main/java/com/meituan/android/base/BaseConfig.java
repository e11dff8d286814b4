/*
 * Holds process-wide static configuration and device state: version, display metrics, network
 * type, MAC address, telephony identifiers, push token and startup classification. The
 * five-argument init is the main entry point; the three-argument form reads the version from the
 * package manager and then delegates to it. init opens the storage center and sets versionCode
 * before initStartup runs, because initStartup reads and writes that stored version and needs
 * both. Network status and the push token are also mirrored into the shared MainboardSubscriptions
 * state, always under a lock on that singleton.
 */
package com.meituan.android.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dianping.mainboard.MainboardSubscriptions;
import com.dianping.mainboard.StateStore;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.common.utils.MacAddressHelper;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class BaseConfig
{
    public static final int MODE_NO_NEED_VERIFY = 2;

    public static final boolean USE_HTTP_APACHE = false;
    public static final boolean USE_HTTP_OKHTTP = true;
    public static final boolean USE_SPDY = false;

    public static final String KEY_DEVMODE = "devmode";
    private static final String EXTRA_KEY_ORDER_ID = "orderId";
    private static final String EXTRA_KEY_SCENE = "scene";
    private static final String EXTRA_KEY_STATUS = "status";
    public static final long ONE_MINUTE = 60000;
    public static final long ONE_HOUR = 3600000;
    public static final long ONE_DAY = 86400000;
    public static final int PAGE_LIMIT = 20;
    public static final String PREF_SMS_MODE = "sms_mode";
    public static final String SAMSUNG_MAEKET_CHANNEL = "samsung";
    public static final String STID_NON = "0";
    private static final String STARTUP_APP_VERSION = "startup_app_version";
    private static final String DEF_TOKEN = "pylon:base";
    public static final String UNDEFINED_CHANNEL = "meituaninternaltest";
    /**
     * APP 渠道号
     */
    public static String channel;
    /**
     * APP 平台号
     */
    public static String os;
    /**
     * APP 版本号
     */
    public static String versionName;
    /**
     * APP 版本号增长序列编号
     */
    public static int versionCode;
    /**
     * APP 打包时间
     */
    public static String buildTime = "";

    public static boolean showSmartPhone;
    /**
     * APP UUID
     */
    @Deprecated
    public static String uuid = "";
    /**
     * 是否可用地图
     */
    public static boolean isMapValid = true;
    /**
     * 当前连接网络类型名称
     */
    public static String networkType;
    public static String networkSubtype;
    /**
     * ICCID
     */
    public static String iccid;
    /**
     * IMSI
     */
    public static String imsi;
    /**
     * 硬件序列号
     */
    public static String deviceId = "000000000000000";
    /**
     * MAC 地址（不含冒号）
     */
    public static String mac;

    /**
     * 屏幕宽度（像素）
     */
    public static int width;
    /**
     * 屏幕高度（像素）
     */
    public static int height;
    /**
     * 屏幕密度（与默认密度的比例）
     */
    public static float density;
    /**
     * 屏幕密度 DPI
     */
    public static int densityDpi;
    /**
     * 网络运营商名称
     */
    public static String networkOperator;
    /**
     * Push服务标识
     */
    public static String pushToken;
    /**
     * Push用户标识
     */
    public static String pushId = "";
    /**
     * 入口
     */
    public static String entrance;
    /**
     * 启动，如：启动到“团购”；启动到“首页”
     */
    public static String launch = "group";
    public static String ste = "";
    public static String stid = "0";
    /**
     * 二级渠道
     */
    public static String subChannel;
    public static String ctPoi = "0";
    private static String ARM = "arm";

    public static final int START_UP_UNDEFINED = -1;

    private static boolean firstStartupInit = false;

    private static CIPStorageCenter cipStorageCenter;
    /**
     * 冷启动时间
     */
    public static long appColdBootTime = -1;
    /**
     * 启动状态
     */
    public static int appStartupType = -1;

    private static boolean displayInited = false;

    public static final int START_UP_NORMAL = 0;
    public static final int START_UP_FIRST_TIME = 1;
    public static final int START_UP_FIRST_TIME_VERSION = 2;
    public static final int START_UP_FIRST_TIME_VERSION_DEGRADE = 3;

    private static Boolean launchComplete;
    private static String launchRoute = "None";

    /**
     * Puts the order id as a long and the status and scene as ints under fixed keys, so readers
     * must use the matching long and int getters with those keys.
     */
    public static void buildIntent(Intent intent, long orderId, int status, int scene) {
        intent.putExtra(EXTRA_KEY_ORDER_ID, orderId);
        intent.putExtra(EXTRA_KEY_STATUS, status);
        intent.putExtra(EXTRA_KEY_SCENE, scene);
    }

    /**
     * For mobile connections, prefers the subtype name when it is non-empty. For example, "MOBILE"
     * with subtype "LTE" gives "LTE", while "WIFI" is returned unchanged. Before initNetwork has
     * run, the result is null.
     */
    public static String getNetwork() {
        if ("MOBILE".equals(networkType)) {
            return TextUtils.isEmpty(networkSubtype) ? networkType : networkSubtype;
        }
        return networkType;
    }


    /**
     * 初始化设置数据
     *
     * @param context 上下文
     * @param deviceId 硬件序列号
     * @param pushToken Push服务标识
     */
    public static void init(Context context, String deviceId, String pushToken) {
        // Reads the version from the package, falling back to "" and -1 if it cannot be read.
        String version = "";
        int code = -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            code = info.versionCode;
        } catch (Throwable e) {
        }
        init(context, deviceId, pushToken, version, code);
    }

    /**
     * 初始化显示设置
     */
    public static void initDisplay(Context context, boolean force) {
        if (force)//如果是强制初始化，则重新初始化一次
        {
            displayInited = false;
        }
        // Reads the metrics only while displayInited is false, which the force flag has just
        // guaranteed.
        initDisplay(context);
    }


    /**
     * 初始化 MAC 地址（去掉冒号），结果会缓存
     */
    public static void initMacAddress(Context context) {
        // Resolves the MAC in stages, each running only while the result is still empty or the
        // placeholder address: cached helper value, then WifiManager, then the wlan0/eth0
        // interfaces, then the wlan0 sysfs file, then the eth0 sysfs file.
        String address = MacAddressHelper.macAddress;
        if (address == null || address.length() <= 0) {
            String wifiMac = "";
            try {
                // Any failure is swallowed and leaves wifiMac as "", which falls through to the
                // next source.
                wifiMac = Privacy.createWifiManager(context, "").getMacAddress();
            } catch (Throwable e) {
            }
            // 02:00:00:00:00:00 为系统返回的无效地址
            if (TextUtils.isEmpty(wifiMac) || "02:00:00:00:00:00".equals(wifiMac)) {
                String interfaceMac = "";
                try {
                    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    if (interfaces != null) {
                        while (interfaces.hasMoreElements()) {
                            NetworkInterface networkInterface = interfaces.nextElement();
                            if (networkInterface == null) {
                                continue;
                            }
                            String name = networkInterface.getName();
                            // Only interfaces named wlan0 or eth0 are considered, and the first of
                            // them with a non-empty hardware address wins.
                            if (TextUtils.isEmpty(name)
                                    || !(TextUtils.equals("wlan0", name) || TextUtils.equals("eth0", name))) {
                                continue;
                            }
                            byte[] hardwareAddress = networkInterface.getHardwareAddress();
                            if (hardwareAddress != null && hardwareAddress.length > 0) {
                                StringBuilder builder = new StringBuilder();
                                for (byte b : hardwareAddress) {
                                    // Each byte becomes two uppercase hex digits plus a colon;
                                    // negative bytes print unsigned. For example, bytes 0x0A, 0xFF
                                    // give "0A:FF:", and the trailing colon is removed below to
                                    // give "0A:FF".
                                    builder.append(String.format("%02X:", Byte.valueOf(b)));
                                }
                                if (builder.length() > 0) {
                                    builder.deleteCharAt(builder.length() - 1);
                                }
                                interfaceMac = builder.toString();
                                break;
                            }
                        }
                    }
                } catch (Throwable e) {
                }
                if (!TextUtils.isEmpty(interfaceMac)) {
                    wifiMac = interfaceMac;
                }
            }
            // Sysfs values are taken as read; they may be lowercase, and the uppercase conversion
            // below normalises them.
            if (TextUtils.isEmpty(wifiMac) || "02:00:00:00:00:00".equals(wifiMac)) {
                String fileMac = MacAddressHelper.readFile("/sys/class/net/wlan0/address");
                if (!TextUtils.isEmpty(fileMac)) {
                    wifiMac = fileMac;
                }
            }
            if (TextUtils.isEmpty(wifiMac) || "02:00:00:00:00:00".equals(wifiMac)) {
                String fileMac = MacAddressHelper.readFile("/sys/class/net/eth0/address");
                if (!TextUtils.isEmpty(fileMac)) {
                    wifiMac = fileMac;
                }
            }
            if (wifiMac != null && wifiMac.length() > 0) {
                address = wifiMac.toUpperCase();
            } else {
                address = "";
            }
            // An empty result is stored too. The null-or-empty check at the top sends the next
            // call through the whole lookup again, so only a non-empty address is effectively
            // cached.
            MacAddressHelper.macAddress = address;
        }
        if (address != null) {
            // Strips separators, e.g. "0A:FF:01" becomes "0AFF01".
            mac = address.replaceAll(":", "");
        }
    }

    /**
     * 初始化网络状态
     */
    public static void initNetwork(Context context) {

        // 网络类型 打开程序初始化时获取
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // If there is no manager or the call throws, info stays null. That yields empty type
        // strings and network status 0.
        NetworkInfo info = null;
        if (connMgr != null) {
            try {
                info = connMgr.getActiveNetworkInfo();
            } catch (Throwable e) {
            }
        }
        // The shared store is updated before networkType and networkSubtype are assigned.
        setMainBoardNetWorkParams(info, context);
        networkType = info == null ? "" : info.getTypeName();
        networkSubtype = info == null ? "" : info.getSubtypeName();

        // When the manager is missing or throws, the operator name becomes "", never null.
        MtTelephonyManager telephony = Privacy.createTelephonyManager(context, DEF_TOKEN);
        // 网络运营商
        if (telephony != null) {
            try {
                networkOperator = telephony.getNetworkOperatorName();
            } catch (Throwable e)
            {
                networkOperator = "";
            }
        } else {
            networkOperator = "";
        }
    }

    /**
     * Runs once per process because of firstStartupInit. It compares the stored version with
     * versionCode: nothing stored gives FIRST_TIME, equal gives NORMAL, higher gives
     * FIRST_TIME_VERSION and lower gives the DEGRADE type. For example, stored 100 and current 101
     * gives START_UP_FIRST_TIME_VERSION. It dereferences cipStorageCenter, so calling it before
     * init throws.
     */
    public static void initStartup() {
        if (firstStartupInit) {
            return;
        } else {
            int startupAppVersion = cipStorageCenter.getInteger(STARTUP_APP_VERSION, -1);
            if (startupAppVersion == -1) {
                appStartupType = START_UP_FIRST_TIME;
            } else if (versionCode == startupAppVersion) {
                appStartupType = START_UP_NORMAL;
            } else if (versionCode > startupAppVersion) {
                appStartupType = START_UP_FIRST_TIME_VERSION;
            } else {
                appStartupType = START_UP_FIRST_TIME_VERSION_DEGRADE;
            }
            // Writing the current code back means the next process sees START_UP_NORMAL. If
            // versionCode is -1, the stored -1 reads back as a first start every time.
            cipStorageCenter.setInteger(STARTUP_APP_VERSION, versionCode);
            firstStartupInit = true;
        }
    }

    /**
     * If the manager is null or a call throws, iccid and imsi keep their earlier values, which are
     * null on a first run.
     */
    private static void initTelephonyManagerAfterCheckPermission(Context context) {
        try {
            MtTelephonyManager telephony = Privacy.createTelephonyManager(context, DEF_TOKEN);
            // SIM卡序列号
            if (telephony != null) {
                iccid = telephony.getSimSerialNumber();
                // IMSI
                imsi = telephony.getSubscriberId();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 设置 poi，为空时默认为 "0"
     */
    public static void setCtPoi(String poi) {
        // Null and "" both map to "0".
        if (TextUtils.isEmpty(poi)) {
            ctPoi = "0";
        } else {
            ctPoi = poi;
        }
    }

    /**
     * Maps the active network to a status code: WIFI 1, listed 2G subtypes 3, 3G subtypes 4, LTE
     * 5. Other mobile subtypes, other connection types and a null info all give 0, and 2 is never
     * produced.
     */
    private static void setMainBoardNetWorkParams(NetworkInfo info, Context context) {
        MainboardSubscriptions subscriptions = MainboardSubscriptions.SingletonHolder.instance;

        // 0: 未知, 1: WIFI, 3: 2G, 4: 3G, 5: 4G
        int netState = 0;

        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netState = 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netState = 3;
                    break;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                // Numeric subtype used directly for HSPAP instead of the named constant.
                case 15: // NETWORK_TYPE_HSPAP
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    netState = 4;
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    netState = 5;
                    break;

                default:
                    netState = 0;
                    break;
                }
            }
        }

        // Locking the singleton serialises this write and publish with updatePushToken's writes to
        // the same state.
        synchronized (subscriptions) {
            StateStore store = subscriptions.state;
            store.values.putInt("networkStatus", netState);
            store.publish("networkStatus");
        }

    }

    /**
     * Stid专用号 默认0
     */
    public static void setStid(String stid) {
        if (TextUtils.isEmpty(stid)) {
            BaseConfig.stid = "0";
        } else {
            BaseConfig.stid = stid;
        }
    }

    /**
     * Sets the static field first, then mirrors the token into the shared state under the
     * singleton lock.
     */
    public static void updatePushToken(String pushToken) {
        BaseConfig.pushToken = pushToken;
        MainboardSubscriptions subscriptions = MainboardSubscriptions.SingletonHolder.instance;
        synchronized (subscriptions) {
            subscriptions.state.setPushToken(pushToken);
        }
    }


    /**
     * 初始化设置数据
     *
     * @param context 上下文
     * @param deviceId 硬件序列号
     * @param pushToken    Push服务标识
     * @param version 版本信息
     * @param versionCode    版本号
     */
    public static void init(Context context, String deviceId, String pushToken, String version, int versionCode) {

        // Must run before initStartup, which reads and writes the stored startup version through
        // this instance.
        cipStorageCenter = CIPStorageCenter.instance(context, "mtplatform_base", 2);
        // 初始化版本号名称
        versionName = version;
        // Must be assigned before initStartup, which compares it with the stored value.
        BaseConfig.versionCode = versionCode;

        initDisplay(context);

        initNetwork(context);

        // A second init in the same process returns early here, so appStartupType keeps its first
        // classification even if versionCode changed.
        initStartup();

        BaseConfig.deviceId = deviceId;

        // IMSI
        initTelephonyManagerAfterCheckPermission(context);

        BaseConfig.pushToken = pushToken;

        // 初始化机器系统版本
        os = Build.VERSION.RELEASE;

        // Wall-clock time when init reaches this step; it stays -1 until init runs.
        appColdBootTime = System.currentTimeMillis();

        //开启地图
        BaseConfig.isMapValid = true;
    }

    /**
     * 设置屏幕宽高及密度
     */
    public static void initDisplay(Context context) {
        // Null resources leave displayInited false, so a later call retries.
        if (displayInited) {
            return;
        }
        if (context.getResources() == null) {
            return;
        }
        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        displayInited = true;
    }

    public static void configureUUID(String newUUID) {
        uuid = newUUID;
    }

    /**
     * 屏幕像素DPI尺寸转换
     *
     * @param px (dp)
     * @return (px)
     */
    public static int dp2px(int px) {
        // Multiplies by density and truncates, e.g. 10 at density 2.75 gives 27. Before
        // initDisplay, density is 0, so every result is 0.
        return (int) (px * density);
    }

    public static String getBuildTime() {
        return buildTime;
    }

    /**
     * 获得显示的版本号
     */
    public static String getDisplayVersionName() {

        // E.g. "1.2.3" and 123 give "1.2.3-b123"; a null versionName prints as "null".
        return versionName + "-b" + versionCode;
    }

    /**
     * Returns null until setLaunchComplete has been called.
     */
    public static Boolean getLaunchComplete() {
        return launchComplete;
    }

    public static String getLaunchRoute() {
        return launchRoute;
    }

    public static void setLaunchComplete(boolean isComplete) {
        BaseConfig.launchComplete = isComplete;
    }

    public static void setLaunchRoute(String route) {
        BaseConfig.launchRoute = route;
    }

}
