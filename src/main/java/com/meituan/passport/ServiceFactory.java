/*
 * Picks a phone-number controller from a country code, and builds login-related service objects by
 * ServiceType. createService first looks in RequestCache's cache map for a provider. It constructs
 * a fresh instance only when that provider is missing or its getService returns null.
 */
package com.meituan.passport;

import com.meituan.passport.country.phonecontroler.ChinaPhoneController;
import com.meituan.passport.country.phonecontroler.DefaultPhoneController;
import com.meituan.passport.country.phonecontroler.PhoneController;
import com.meituan.passport.country.phonecontroler.TaiwanPhoneController;
import com.meituan.passport.service.BaseService;
import com.meituan.passport.service.LoginAuthService;
import com.meituan.passport.service.OneKeyService;
import com.meituan.passport.service.PasswordLoginService;
import com.meituan.passport.service.ServiceProvider;
import com.meituan.passport.service.ServiceType;
import com.meituan.passport.service.SmsRequestCodeService;
import com.meituan.passport.service.UnsupportedLoginService;
import com.meituan.passport.service.VerifyLoginService;
import com.meituan.passport.utils.YodaSafeHornUtils;

public final class ServiceFactory implements OptionalMarker {


    /**
     * 根据国家区号创建对应的控制器
     */
    public final PhoneController getPhoneController(int countryCode) {
        boolean themeChecked = YodaSafeHornUtils.themeChecked;
        // 86 gives ChinaPhoneController, 886 gives TaiwanPhoneController, and any other code, such
        // as 1 or 0, gives DefaultPhoneController. Every call creates a new controller.
        return countryCode != 86
                ? countryCode != 886 ? new DefaultPhoneController()
                : new TaiwanPhoneController() : new ChinaPhoneController();
    }

    /**
     * 根据类型创建对应的服务
     */
    public final <N extends BaseService> N createService(ServiceType serviceType) {
        ServiceProvider provider = (ServiceProvider) RequestCache.getInstance().cache.get(serviceType);
        // The cast to N is unchecked, so a provider returning the wrong class fails only where the
        // caller uses the result.
        N served = provider != null ? (N) provider.getService() : null;

        if (served != null) {
            return served;
        }
        switch (serviceType) {
            case TYPE_REQUESTCODE:
                return (N) new SmsRequestCodeService();
            case TYPE_ACCOUNT_LOGIN:
                return (N) new PasswordLoginService();
            case TYPE_VERIFY_LOGIN:
                return (N) new VerifyLoginService();
            case TYPE_SEND_SMS_CODE:
                return (N) new LoginAuthService();
            case TYPE_DYNAMIC_LOGIN:
                return (N) new OneKeyService();
            // Shares SmsRequestCodeService with TYPE_REQUESTCODE, just as
            // TYPE_IDENTIFY_VERIFICATION shares OneKeyService with TYPE_DYNAMIC_LOGIN.
            case TYPE_BP_SEND_SMS_CODE:
                return (N) new SmsRequestCodeService();
            case TYPE_BIND_PHONE:
                // Three types yield an UnsupportedLoginService, each carrying a Chinese label for
                // its feature.
                return (N) new UnsupportedLoginService<>("绑定手机号");
            case TYPE_IDENTIFY_VERIFICATION_SERVICE:
                return (N) new UnsupportedLoginService<>("身份确认");
            case TYPE_IDENTIFY_VERIFICATION:
                return (N) new OneKeyService();
            case TYPE_BIND_MOBILE_LOGIN:
                return (N) new UnsupportedLoginService<>("绑定手机号登录");
            default:
                // Types not listed return null, so callers must check the result before using it.
                return null;
        }
    }
}
