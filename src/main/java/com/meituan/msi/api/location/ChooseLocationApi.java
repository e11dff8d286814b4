/*
 * Implements chooseLocation by opening an in-app page through a deep link when a grayscale switch
 * is on. The link is built from the context provider's scheme and host plus an msc path. It
 * carries an appId and a targetPath holding the requested coordinates, and it is started for
 * result with request code 97. When the switch is off, the other branch runs under the lock.
 */
package com.meituan.msi.api.location;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msi.addapter.location.ChooseLocationParam;
import com.meituan.msi.addapter.location.IChooseLocation;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.context.ApiContext;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.util.GrayscaleConfigUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChooseLocationApi implements IChooseLocation {

    /**
     * Monitor used only by the branch taken when the grayscale switch is off.
     */
    public final Object lock = new Object();

    @MsiApiDefaultImpl
    @Override
    public final void chooseLocation(@NonNull ChooseLocationParam param, @NonNull ApiContext context) {
        if (GrayscaleConfigUtils.isGrayscaleEnabled("1228200_87936501_newChooseLocation", null)) {
            // When isValid rejects the parameters, the call ends with error 29999 before any
            // intent is built.
            if (!param.isValid()) {
                final MsiErrors illegalParameter = MsiErrors.of(29999);
                ((MsiContext) context).onError("latitude or longitude is out of range", illegalParameter);
                return;
            }
            String scheme = MsiGlobals.defaultContextProvider.getScheme();
            String path = MsiGlobals.defaultContextProvider.getHost();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            StringBuilder baseSchemeUrl = new StringBuilder().append(scheme).append("://");
            final String targetPath = buildTargetPath(param);
            intent.setData(Uri.parse(baseSchemeUrl
                    .append((TextUtils.isEmpty(path)) ? "" : path + "/")
                    .append("msc").toString())
                    .buildUpon()
                    .appendQueryParameter("appId","YOUR_MSC_APP_ID")
                    .appendQueryParameter("targetPath", targetPath).build());
            // Restricting the intent to the app's own package means the link resolves only to this
            // app's activities.
            intent.setPackage(MsiGlobals.appContext.getPackageName());
            ((MsiContext) context).startActivityForResult(intent, 97);
        } else {
            synchronized (lock) {
                ((MsiContext) context).getDispatcher();
                // No fallback implementation: this path ends in a NullPointerException
                throw null;
            }
        }
    }

    /**
     * Builds /index and adds latitude and longitude only when both are non-null; for example, 31.2
     * and 121.5 give /index?latitude=31.2&longitude=121.5.
     */
    private String buildTargetPath(@NonNull ChooseLocationParam param) {
        final String targetPath;
        try {
            Uri.Builder uri = new Uri.Builder().path("/index");
            if (param.latitude != null && param.longitude != null) {
                uri.appendQueryParameter("latitude", URLEncoder.encode(String.valueOf(param.latitude), "UTF-8"))
                        .appendQueryParameter("longitude", URLEncoder.encode(String.valueOf(param.longitude), "UTF-8"));
            }
            targetPath = uri.build().toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset, so this branch only satisfies the checked exception; it
            // falls back to the bare /index path without coordinates.
            MsiLog.e(new StringBuilder("buildTargetPath exception : ").append(e.getMessage()).toString());
            return new Uri.Builder().path("/index").build().toString();
        }
        return targetPath;
    }

}
