/*
 * Answers location-permission questions for a Context by checking runtime grants, with rules that
 * depend on the app's target SDK and the device release. Each public check treats a null context
 * as having no permission, and the fine and coarse checks log their outcome. hasPermissions is the
 * shared base: it reports true below target SDK M, else true only if every listed permission is
 * granted.
 */
package com.meituan.android.common.locate.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meituan.android.common.locate.ble.ErrorLogger;
import com.meituan.android.common.locate.platform.logs.LocateLogger;

/**
 * lbs 权限相关
 */
public final class PermissionUtil {

    /**
     * 需要粗略权限列表
     */
    public static final String[] COARSE_LOCATION_PERMISSIONS = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * 需要精确权限列表
     */
    public static final String[] FINE_LOCATION_PERMISSIONS = {
            android.Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Checked by hasBackgroundPermission; like the other lists it goes through hasPermissions.
     */
    public static final String[] BACKGROUND_LOCATION_PERMISSIONS = {
            android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };

    /**
     * check权限
     *
     * @return true: 有权限定位，false: 无权限
     */
    public static boolean hasLocationPermission(Context context) {
        if(context == null) {
            return false;
        }

        // From target SDK Q (29) on, only the fine permission counts; below it a coarse grant
        // alone also suffices.
        boolean targetSdkLargerThanQ = context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q;
        if (!targetSdkLargerThanQ) {
            return hasFinePermission(context) || hasCoarsePermission(context);
        } else {
            return hasFinePermission(context);
        }
    }

    /**
     * Returns names separated by ";" for each missing permission, e.g.
     * "ACCESS_COARSE_LOCATION;ACCESS_FINE_LOCATION;" when both are absent and "" when both are
     * granted. A null context counts as lacking both. On an exception the text gathered so far is
     * returned.
     */
    public static String getLackLocationPermissions(Context context){
        StringBuilder lackedPermissions = new StringBuilder();
        try{
            if(!hasCoarsePermission(context)){
                lackedPermissions.append("ACCESS_COARSE_LOCATION;");
            }
            if(!hasFinePermission(context)){
                lackedPermissions.append("ACCESS_FINE_LOCATION;");
            }
            LogUtils.log("PermissionUtil checkLocateLackPermission : " + lackedPermissions.toString());
        }catch (Exception e){
            ErrorLogger.logException(e, new StringBuilder("PermissionUtil checkLocateLackPermission exception: "));
        }
        return lackedPermissions.toString();
    }

    public static boolean hasCoarsePermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasPermission = hasPermissions(context, COARSE_LOCATION_PERMISSIONS);
        LocateLogger.log("PermissionUtil hasCoarsePermission: " + hasPermission, 1);
        return hasPermission;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        boolean has = true;
        // Below target SDK M (23) permissions are granted at install, so this returns true for any
        // list, background location included; an empty list also yields true.
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            return has;
        }
        for (String permission : permissions) {
            int checkResult = ContextCompat.checkSelfPermission(context, permission);
            // Stops at the first permission not granted, so each must be granted for true.
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

        }
        return true;
    }

    /**
     * 检查后台定位权限
     */
    public static boolean hasBackgroundPermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasPermission = hasPermissions(context, BACKGROUND_LOCATION_PERMISSIONS);
        LocateLogger.log("PermissionUtil hasCoarsePermission: " + hasPermission, 1);
        return hasPermission;
    }

    public static boolean hasCoarseButFinePermission(Context context) {
        if(context == null) {
            return false;
        }

        boolean hasFinePermission = hasFinePermission(context);
        boolean hasCoarsePermission = hasCoarsePermission(context);
        // True only for approximate-only access: coarse granted and fine not. Below target SDK M
        // both checks are true, so this is false there.
        boolean hasCoarseButFinePermission = !hasFinePermission && hasCoarsePermission ? true : false;
        LocateLogger.log("PermissionUtil hasCoarseButFinePermission: " + hasCoarseButFinePermission, 1);
        return hasCoarseButFinePermission;

    }

    /**
     * 检查位置信息精确权限
     */
    public static boolean hasFinePermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasPermission = hasPermissions(context, FINE_LOCATION_PERMISSIONS);
        LocateLogger.log("PermissionUtil hasFinePermission: " + hasPermission, 1);
        return hasPermission;
    }

    /**
     * 定位权限检查，只要有一个有定位权限即return true
     */
    public static boolean hasCoarseOrFinePermission(Context context) {
        if(context == null) {
            return false;
        }

        boolean finePermission = hasFinePermission(context);
        boolean coarsePermission = hasCoarsePermission(context);
        // Unlike hasLocationPermission, a coarse grant counts here whatever the target SDK.
        boolean hasCoarseOrFinePermission = finePermission || coarsePermission ? true: false;
        LocateLogger.log("PermissionUtil hasCoarseOrFinePermission: " + hasCoarseOrFinePermission, 1);
        return hasCoarseOrFinePermission;
    }

    /**
     * 判断是否android 12+
     * 若 context 为 null， 返回 false
     *
     * @param context 传入 ApplicationContext 或者 BaseContext 的 ApplicationContext
     * @return true or false
     */
    public static boolean isAndroid12Plus(@NonNull Context context) {
        // @NonNull is not enforced at run time, so the null check still guards the call.
        if (context == null) {
            return false;
        }
        try {
            // Both the app's target SDK and the device's own release must be at least S (31); a
            // newer device running an older-target app gives false.
            if (context.getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
