/*
 * Fills a request map with the request code, the country code and encrypted number of the mobile
 * holder, an optional code, and details of the current device read from Build, the OneId handler,
 * the network globals and shared storage. In recommend mode the RecommendHelper ticket is also
 * sent as login_auth_ticket. Every entry goes through putIfNotNull, so a null value leaves its key
 * out. isValid also requires code, and release clears the request code, mobile, auth ticket and
 * code holders.
 */
package com.meituan.passport.pojo.request;

import android.os.Build;

import androidx.annotation.RestrictTo;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.titans.utils.StorageUtil;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.encryption.Encryptor;

import java.util.Map;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class DeviceParams extends CommonParams {

    // Optional for addFieldMap and release, which skip it when null, but isValid rejects the
    // params without it.
    public ClickActionValue<String> code;

    @Override
    public void addFieldMap(Map<String, Object> map) {
        putIfNotNull(map, "requestCode", requestCode.get());
        putIfNotNull(map, "countryCode", mobile.get().countryCode);
        // The number is sent only in encrypted form, and the key is left out whenever encrypt
        // yields null.
        putIfNotNull(map, "encryptMobile", Encryptor.encrypt(mobile.get().number));

        if (RecommendHelper.getInstance().isRecommendMode()) {
            putIfNotNull(map, "login_auth_ticket", RecommendHelper.getInstance().getTicket());
        }

        if (code != null) {
            putIfNotNull(map, "code", code.get());
        }

        putIfNotNull(map, "unionid", OneIdHandler.getInstance(AppContextHolder.context).getLocalOneId());
        // Manufacturer and model are joined by one space, e.g. maker M and model X1 give "M X1";
        // device_type repeats the model alone.
        putIfNotNull(map, "device_name", Build.MANUFACTURER + " " + Build.MODEL);
        putIfNotNull(map, "device_type", Build.MODEL);
        putIfNotNull(map, "device_os", "Android");
        putIfNotNull(map, "notify_unionid", NVGlobal.unionid());
        // Appending an empty string turns the app id into text, so the value is never null and
        // notify_appid is always written.
        putIfNotNull(map, "notify_appid", NVGlobal.appId() + "");
        putIfNotNull(map, "sdkType", "android");
        PassportConfig.getTokenIdProvider();
        putIfNotNull(map, "token_id", null);

        // Reads the masked SIM number from shared storage; when the lookup yields null,
        // sim_mask_mobile is omitted.
        String mask = StorageUtil.getSharedValue(AppContextHolder.context, "Channel.Account.SIMMaskMobile");
        putIfNotNull(map, "sim_mask_mobile", mask);

        AppContextHolder.context.getPackageName();
        putIfNotNull(map, "need_login_auth_ticket", RecommendHelper.getInstance().getAppType());
    }


    @Override
    public void release() {
        // The inherited holders are cleared without a null check, so requestCode, mobile and
        // authTicket must be set here; only code is checked.
        requestCode.clear();
        mobile.clear();
        authTicket.clear();
        if (code != null) {
            code.clear();
        }
    }

    @Override
    public boolean isValid() {
        return super.isValid() && code != null;
    }
}
