/*
 * Collects static helpers for the guard module: building paths to its native libraries, caching
 * the process bitness, and checking whether the current process is the main one. The static
 * initializer runs emulator and root detection and writes an init log entry the first time the
 * class loads, so touching any member triggers them. All path helpers build the same layout: the
 * lastVer root, then files/cips/common, two fixed segments, m, ver, defStorageDir and a library
 * file name. The getReal variants log the path they built and return "" when no file exists there.
 */
package com.meituan.android.common.mtguard;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;
import android.text.TextUtils;

import com.meituan.android.common.emulatordetection.EmulatorDetectionProcessor;
import com.meituan.android.common.rootdetection.RootDetectionProcessor;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class MTGuardLoader {

    public static final String VERSION_KEY = "mtgver";
    public static final String SIGNATURE_KEY = "mtgsig";


    public static Context context;
    public static final String MODULE_NAME = "mtguard";
    public static final String VERSION_TAG = "v5";

    static {
        EmulatorDetectionProcessor.getEmulatorInfo();
        RootDetectionProcessor.startDetection();
        com.meituan.android.common.utils.mtguard.MTGLog.MTGLogWriter.log("Utils", "init");
    }

    /**
     * getApplicationContext returns the wrapped base context itself, not that context's own
     * application context.
     */
    public static final class ApplicationContextWrapper extends ContextWrapper {
        public ApplicationContextWrapper(Context base) {
            super(base);
        }

        @Override
        public final Context getApplicationContext() {
            return getBaseContext();
        }
    }


    /**
     * Builds the path to libmtguard_log.so in the layout described above, without logging it or
     * checking that the file exists.
     */
    private static String buildLogLibPath(String lastVer, String ver, String defStorageDir) {
        StringBuilder sb = new StringBuilder(lastVer);
        String sep = File.separator;
        return sb.append(sep).append("files").append(sep).append("cips").append(sep)
                .append("common")
                .append(sep)
                .append("cc18a13fb3fd351e")
                .append(sep)
                .append("32bb636196f91ed5")
                .append(sep)
                .append("m")
                .append(sep)
                .append(ver)
                .append(sep)
                .append(defStorageDir)
                .append(sep)
                .append("libmtguard_log.so").toString();
    }



    /**
     * Example: a root of "/data/x" with ver "1" and dir "lib" gives
     * "/data/x/files/cips/common/…/m/1/lib/libmtguard.so", and that path is returned only if the
     * file exists.
     */
    public static String getRealSoPath(String lastVer, String ver, String defStorageDir) {
        StringBuilder sb = new StringBuilder(lastVer);
        String sep = File.separator;
        String result = sb.append(sep).append("files").append(sep).append("cips").append(sep)
                .append("common")
                .append(sep)
                .append("cc18a13fb3fd351e")
                .append(sep)
                .append("32bb636196f91ed5")
                .append(sep)
                .append("m")
                .append(sep)
                .append(ver)
                .append(sep)
                .append(defStorageDir)
                .append(sep)
                .append("libmtguard.so").toString();
        MTGuardLog.setLogan("getRealSoPath = " + result);
        if (new File(result).exists()){
            return  result;
        }
        return "";
    }

    /**
     * Builds the same path as getRealSoPath, without logging it or checking that the file exists.
     */
    private static String buildSoPath(String lastVer, String ver, String defStorageDir) {
        StringBuilder sb = new StringBuilder(lastVer);
        String sep = File.separator;
        return sb.append(sep).append("files").append(sep).append("cips").append(sep)
                .append("common")
                .append(sep)
                .append("cc18a13fb3fd351e")
                .append(sep)
                .append("32bb636196f91ed5")
                .append(sep)
                .append("m")
                .append(sep)
                .append(ver)
                .append(sep)
                .append(defStorageDir)
                .append(sep)
                .append("libmtguard.so").toString();
    }
    /**
     * Despite its name, this resolves libmtguard_log.so, which is the same target as
     * buildLogLibPath, and returns "" when that file is absent.
     */
    public static String getRealDexPath(String lastVer, String ver, String defStorageDir) {
        StringBuilder sb = new StringBuilder(lastVer);
        String sep = File.separator;
        String result = sb.append(sep).append("files").append(sep).append("cips").append(sep)
                .append("common")
                .append(sep)
                .append("cc18a13fb3fd351e")
                .append(sep)
                .append("32bb636196f91ed5")
                .append(sep)
                .append("m")
                .append(sep)
                .append(ver)
                .append(sep)
                .append(defStorageDir)
                .append(sep)
                .append("libmtguard_log.so").toString();
        MTGuardLog.setLogan("getRealDexPath = " + result);
        if (new File(result).exists()){
            return  result;
        }
        return "";
    }

    /**
     * Application.getProcessName is a static API that is only available from Android 9 (API 28).
     */
    private static String getProcessName() {
        return Application.getProcessName();
    }

    /**
     * -1 means not yet queried, and 0 or 1 caches the answer from Process.is64Bit, so the system
     * call is made once per class load.
     */
    private static int cached64BitFlag = -1;
    public static boolean is64Bit() {
        if (cached64BitFlag >= 0) {
            return cached64BitFlag == 1;
        }
        cached64BitFlag = Process.is64Bit() ? 1 : 0;
        return cached64BitFlag == 1;
    }


    private static boolean hasSystemLibMapping() {
        BufferedReader br = null;
        try {
            //读取/proc/pid/maps，先遇到/system/lib64/映射返回true，先遇到/system/lib/映射返回false
            File mapsFile = new File("/proc/" + Process.myPid() + "/maps");
            br = new BufferedReader(new FileReader(mapsFile));
            String line = null;
            // The first line naming either system library directory decides the answer; reaching
            // the end of the maps file, or any read error, yields false.
            while ((line = br.readLine()) != null) {
                if (line.contains("/system/lib64/")) {
                    return true;
                }
                if (line.contains("/system/lib/")) {
                    return false;
                }
            }
        } catch (Throwable e) {
            //监控到的异常，不抛出
        } finally {
            // The reader is closed on every path, including the early returns inside the loop.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Throwable e) {
                //关闭IO异常，不需要抛出
            }
        }
        return false;
    }
    /**
     * Example: a process named "pkg:remote" compared with a package name of "pkg" returns false,
     * and an empty value on either side also returns false.
     */
    public static boolean isMainProcess() {
        String processName = getProcessName();
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        //主进程包名
        String mainProcessName = MTGuard.sPackageName;
        if (TextUtils.isEmpty(mainProcessName)) {
            return false;
        }
        return mainProcessName.equals(processName);
    }


}
