/*
 * Checks whether the app for each package name in the request is installed, using the package
 * manager of the global application context. One shared query builds the result list. The callback
 * method delivers the list through the context, and the synchronous method returns it.
 */
package com.meituan.msi.api.appsinstalled;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

import java.util.ArrayList;

public class IsAppsInstalledApi implements IMsiApi {

    /**
     * The result keeps request order and holds one entry per identifier, duplicates included. For
     * example, ["com.example.a", "com.example.b"] with only the first installed gives [a:true,
     * b:false], and an empty list gives an empty result.
     */
    public final AppInfoResponses queryInstalledApps(AppInfoParam appInfoParam) {
        Context context = MsiGlobals.appContext;
        PackageManager packageManager = context.getPackageManager();
        AppInfoResponses appInfoResponses = new AppInfoResponses();
        ArrayList<AppInfoResponses.AppInfoResponse> responseList = new ArrayList<>();
        for (String packageName : appInfoParam.appIdentifiers) {
            AppInfoResponses.AppInfoResponse infoResponse = new AppInfoResponses.AppInfoResponse();
            infoResponse.appIdentifier = packageName;
            try {
                // Flags 0 requests no extra metadata because only presence matters. An unknown
                // package throws NameNotFoundException instead of returning.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                infoResponse.isInstalled = applicationInfo != null;
            } catch (PackageManager.NameNotFoundException e) {
                infoResponse.isInstalled = false;
            }
            responseList.add(infoResponse);
        }
        appInfoResponses.result = responseList;
        return appInfoResponses;
    }

    @MsiApiMethod(name = "isAppsInstalled", request = AppInfoParam.class, response = AppInfoResponses.class)
    public void isAppsInstalled(AppInfoParam appInfoParam, MsiContext context) {
        AppInfoResponses appInfoResponses = queryInstalledApps(appInfoParam);
        context.onSuccess(appInfoResponses);
    }

    @MsiApiMethod(name = "isAppsInstalledSync", request = AppInfoParam.class, response = AppInfoResponses.class)
    public AppInfoResponses isAppsInstalledSync(AppInfoParam appInfoParam, MsiContext context) {
        AppInfoResponses appInfoResponses = queryInstalledApps(appInfoParam);
        return appInfoResponses;
    }
}
