/**
 * Stand-in for the maker's passport sign-in backend, run in-process: it issues SMS codes (written to
 * the log, as a phone would show them), checks them, logs in by password or by a carrier one-key
 * token, and refuses what it does not offer (third-party binds, Yoda checks, reopening). Its risk rule:
 * an SMS login from a device held for an identity check is answered 101285 with a user ticket; the
 * user confirms, and the ticket logs them in. It holds its own RSA key pair: the passport Encryptor
 * stand-in encrypts phone numbers with its public key, and it keys users on the numbers it reads back.
 */
package com.meituan.passport.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.LogoutResult;
import com.meituan.passport.pojo.ResetTokenData;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.response.OtherLoginTypeResult;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

import org.json.JSONObject;

import rx.Observable;

public final class PassportSignInService implements AccountApi, UserApi, OpenApi, VerifyApi {
    private static final String TAG = "PassportSignIn";
    private static final PassportSignInService INSTANCE = new PassportSignInService();

    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final AtomicLong nextUserId = new AtomicLong(10001);
    /** Issued SMS codes by request code. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Users by login name (mobile, account or carrier number) and by token. */
    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    /** Devices held for an identity check; the logins waiting for the user's confirmation, by user ticket. */
    private final Set<String> identityChecks = new HashSet<>();
    private final Map<String, User> pendingLogins = new HashMap<>();
    private final Map<String, String> pendingDevices = new HashMap<>();

    private PassportSignInService() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static PassportSignInService getInstance() {
        return INSTANCE;
    }

    /** The public key (Base64 X.509) that phone numbers are encrypted with for this service. */
    public String publicKey() {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** The clear text of what was encrypted with publicKey(); null when there is none or it can't be read. */
    private String decrypt(Object encrypted) {
        if (encrypted == null || TextUtils.isEmpty(encrypted.toString())) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.decode(encrypted.toString(), Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The code last sent for this request code; null when none was sent. */
    public synchronized String getIssuedCode(String requestCode) {
        return smsCodes.get(requestCode);
    }

    /** The risk rule: SMS logins from this device (its name as the request sends it) ask the user to confirm. */
    public synchronized void requireIdentityCheck(String deviceName) {
        identityChecks.add(deviceName);
    }

    private static ApiException refuse(String message) {
        return new ApiException(message, 101000, "passport");
    }

    private synchronized User userFor(String name) {
        User user = usersByName.get(name);
        if (user == null) {
            user = new User();
            user.id = nextUserId.getAndIncrement();
            user.username = "yum_" + user.id;
            user.isSystemUsername = 1;
            user.newreg = 1;
            usersByName.put(name, user);
        } else {
            user.newreg = 0;
        }
        if (user.token != null) {
            usersByToken.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(user.token, user);
        return user;
    }

    private synchronized SmsRequestCode issueCode() {
        SmsRequestCode code = new SmsRequestCode();
        code.value = UUID.randomUUID().toString();
        code.type = SmsRequestCode.TYPE_SMS;
        code.action = 1;
        String sms = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(code.value, sms);
        Log.i(TAG, "SMS code " + sms);
        return code;
    }

    /** Checks the code; the user is keyed on the phone number when it is known, else on the code request. */
    private synchronized User checkCode(String requestCode, String smsCode, String mobile) throws ApiException {
        String key = requestCode;
        if (TextUtils.isEmpty(key) || !smsCodes.containsKey(key)) {
            key = null;
            for (Map.Entry<String, String> entry : smsCodes.entrySet()) {
                if (TextUtils.equals(entry.getValue(), smsCode)) {
                    key = entry.getKey();
                }
            }
        }
        if (key == null || TextUtils.isEmpty(smsCode) || !TextUtils.equals(smsCodes.get(key), smsCode)) {
            throw new ApiException("验证码错误，请重新输入", 101012, "passport");
        }
        smsCodes.remove(key);
        return TextUtils.isEmpty(mobile) ? userFor("sms:" + key) : mobileUser(mobile);
    }

    /** The login of a held device waits for the user's confirmation: 101285 with a ticket for it. */
    private synchronized void checkIdentity(Object deviceName, User user) throws Exception {
        if (deviceName == null || !identityChecks.contains(deviceName.toString())) {
            return;
        }
        String ticket = UUID.randomUUID().toString();
        pendingLogins.put(ticket, user);
        pendingDevices.put(ticket, deviceName.toString());
        usersByToken.remove(user.token);
        JSONObject data = new JSONObject();
        data.put("userTicket", ticket);
        data.put("secondaryRegisterMessage", "该手机号在本设备登录需要确认，确认后继续登录");
        throw new ApiException("请确认后继续登录", 101285, "passport", data.toString());
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    private User mobileUser(String mobile) {
        User user = userFor("mobile:" + mobile);
        user.mobile = mobile;
        return user;
    }

    private User carrierLogin(String carrier, String phone, String token) throws ApiException {
        if (TextUtils.isEmpty(token)) {
            throw new ApiException("一键登录失败，请使用其他方式登录", 101190, "passport");
        }
        User user = userFor(carrier + ":" + (TextUtils.isEmpty(phone) ? token : phone));
        if (!TextUtils.isEmpty(phone)) {
            user.mobile = phone;
        }
        return user;
    }

    // AccountApi

    @Override
    public Observable<YodaResult> peaseRequestCode(Map<String, Object> params, int action, int type, String region,
            int voice, String requestCode, String responseCode) {
        return Observable.fromCallable(() -> {
            SmsRequestCode code = issueCode();
            YodaResult result = new YodaResult();
            result.data = new HashMap<>();
            result.data.put("type", "4");
            result.data.put("request_code", code.value);
            return result;
        });
    }

    @Override
    public Observable<SmsRequestCode> mobileLoginApply(String loginType, String countryCode, int action, int mode,
            String mobile, String extra, int authConfirm, String riskConfig, String token, String ticket, String extraFlag) {
        return Observable.fromCallable(this::issueCode);
    }

    @Override
    public Observable<User> mobileLoginv3(Map<String, Object> params, String responseCode, String riskConfig, String token,
            String loginParam, String loginConfig) {
        Object requestCode = params == null ? null : params.get("requestCode");
        return Observable.fromCallable(() -> {
            User user = checkCode(requestCode == null ? null : requestCode.toString(), responseCode,
                    decrypt(params.get("encryptMobile")));
            checkIdentity(params.get("device_name"), user);
            return user;
        });
    }

    @Override
    public Observable<User> loginv7(Map<String, Object> params, String phone, String countryCode, String requestCode,
            String responseCode) {
        return Observable.fromCallable(() -> {
            // The password is encrypted with the maker's key, which this stand-in can't read: any
            // non-empty password is let in. The user is keyed on the number (encryptUser), else on
            // a number or login name handed in clear.
            Object login = params == null ? null : params.get("login");
            Object password = params == null ? null : params.get("pwd");
            String number = params == null ? null : decrypt(params.get("encryptUser"));
            String name = firstNonEmpty(number, login == null ? null : login.toString(), phone);
            if (TextUtils.isEmpty(name) || password == null || TextUtils.isEmpty(password.toString())) {
                throw new ApiException("账号或密码错误", 101005, "passport");
            }
            User user = number != null ? mobileUser(number) : userFor("account:" + name);
            user.hasPassword = true;
            return user;
        });
    }

    @Override
    public Observable<User> verifyLogin(String countryCode, String username, String password, String code, String ticket) {
        return Observable.fromCallable(() -> checkCode(ticket, code, null));
    }

    @Override
    public Observable<User> ticketLogin(Map<String, Object> params, String ticket, String requestCode, String responseCode) {
        return Observable.fromCallable(() -> {
            synchronized (this) {
                User user = ticket == null ? null : pendingLogins.remove(ticket);
                if (user == null) {
                    throw refuse("登录凭证已失效，请重新登录");
                }
                identityChecks.remove(pendingDevices.remove(ticket));
                usersByToken.put(user.token, user);
                return user;
            }
        });
    }

    @Override
    public Observable<User> bindmobilelogin(String requestCode, int action, int type, String first, String second) {
        return Observable.error(refuse("暂不支持绑定手机号登录"));
    }

    @Override
    public Observable<User> bindMobileLoginCode(Map<String, Object> params, String first, String second) {
        return Observable.error(refuse("暂不支持绑定手机号登录"));
    }

    @Override
    public Call<OtherLoginTypeResult> checkOtherLoginTypes(String requestCode, String mobile, String countryCode,
            Map<String, Object> commonParams, String fingerprint) {
        return new LocalCall<>(() -> {
            OtherLoginTypeResult result = new OtherLoginTypeResult();
            result.types = new ArrayList<String>();
            return result;
        });
    }

    @Override
    public Call<YodaResult> bindGetMobile(Map<String, Object> tokenParams, Map<String, Object> commonParams,
            Map<String, Object> extraParams, String ticket) {
        return new LocalCall<>(() -> {
            throw refuse("暂不支持绑定手机号");
        });
    }

    // UserApi

    @Override
    public Observable<User> chinamobileLogin(String phone, String authCode, String token, String loginToken,
            String serverToken, String apiName, String bindApiName, Map<String, Object> params) {
        return Observable.fromCallable(() -> carrierLogin("china_mobile", phone, firstNonEmpty(token, loginToken, authCode)));
    }

    @Override
    public Observable<User> chinatelecomLogin(String phone, String authCode, String token, String loginToken,
            String serverToken, String apiName, String bindApiName, Map<String, Object> params) {
        return Observable.fromCallable(() -> carrierLogin("china_tele", phone, firstNonEmpty(token, loginToken, authCode)));
    }

    @Override
    public Observable<User> chinaunicomLoginV2(String carrier, String tokenParam, String keyParam, String authCode,
            String token, String loginToken, String serverToken, String apiName, String bindApiName, Map<String, Object> params) {
        return Observable.fromCallable(() -> carrierLogin("china_unicom", null, firstNonEmpty(token, loginToken, authCode)));
    }

    @Override
    public Call<LogoutResult> logoutCheckV1(String token, String componentName, String scene, String extraInfo) {
        return new LocalCall<>(() -> {
            LogoutResult result = new LogoutResult();
            result.code = 0;
            return result;
        });
    }

    /** The logged-out token ends; a ticket for its user lets the ticket login switch back to it. */
    @Override
    public Call<ResetTokenData> reportLogoutInfo(Map<String, Object> params) {
        return new LocalCall<>(() -> {
            synchronized (PassportSignInService.this) {
                Object token = params.get("logoutToken") != null ? params.get("logoutToken") : params.get("oldToken");
                User user = token == null ? null : usersByToken.remove(token.toString());
                if (user == null) {
                    throw new ApiException("登录已失效", 401, "passport");
                }
                ResetTokenData result = new ResetTokenData();
                result.data = new ResetTokenData.Data();
                result.data.ticket = UUID.randomUUID().toString();
                pendingLogins.put(result.data.ticket, user);
                return result;
            }
        });
    }

    // OpenApi

    @Override
    public Observable<BindStatus> bind(String oauthType, String openId, String accessToken, String clientId,
            Map<String, Object> params) {
        return Observable.error(refuse("暂不支持第三方账号绑定"));
    }

    @Override
    public Observable<BindStatus> bindOauthCode(String oauthType, String authCode, String appId, Map<String, Object> params) {
        return Observable.error(refuse("暂不支持第三方账号绑定"));
    }

    @Override
    public Observable<User> codeOauth(Map<String, Object> params, String type, String appId, String authCode, boolean bind,
            String extra1, String extra2, String requestCode, String responseCode, String phone, String oauthExtra) {
        return Observable.error(refuse("暂不支持第三方账号登录"));
    }

    @Override
    public Observable<User> accessTokenOauth(Map<String, Object> params, String type, String appId, String accessToken,
            boolean bind, String extra1, String extra2, String requestCode, String responseCode, String phone,
            String oauthExtra) {
        return Observable.error(refuse("暂不支持第三方账号登录"));
    }

    @Override
    public Observable<User> firstVerify(Map<String, Object> params, String oauthType, String smsCode, String userTicket,
            String requestCode, String responseCode, String phone, String oauthExtra) {
        return Observable.error(refuse("暂不支持第三方账号登录"));
    }

    @Override
    public Observable<User> userReopen(Map<String, Object> params, String data, String requestCode, String responseCode,
            String riskConfig) {
        return Observable.error(refuse("暂不支持恢复账号"));
    }

    @Override
    public Call<User> updateUser(String token, String fields, int type) {
        return new LocalCall<>(() -> {
            synchronized (PassportSignInService.this) {
                User user = usersByToken.get(token);
                if (user == null) {
                    throw new ApiException("登录已失效", 401, "passport");
                }
                return user;
            }
        });
    }

    @Override
    public Call<User> uploadUserAvatarPicture(Map<String, com.sankuai.meituan.retrofit2.RequestBody> params,
            com.sankuai.meituan.retrofit2.e0.b_2 type, com.sankuai.meituan.retrofit2.e0.b_2 picture) {
        return new LocalCall<>(() -> {
            throw refuse("暂不支持上传头像");
        });
    }

    // VerifyApi: the Yoda check is a service that refuses

    @Override
    public Observable<YodaResult> info(String token, Map validate, String sessionToken, String source) {
        return Observable.error(refuse("验证服务不可用"));
    }

    @Override
    public Observable<YodaResult> verify(String token, Map validate, String sessionToken, String source) {
        return Observable.error(refuse("验证服务不可用"));
    }

    @Override
    public Observable<YodaResult> getPageData(String requestCode, String fingerprint, String uuid) {
        return Observable.error(refuse("验证服务不可用"));
    }

    /** A call answered in-process; enqueue answers on the main thread. */
    private static final class LocalCall<T> implements Call<T> {
        private final Callable<T> answer;
        private volatile boolean executed;
        private volatile boolean canceled;

        LocalCall(Callable<T> answer) {
            this.answer = answer;
        }

        @Override
        public Response<T> execute() throws IOException {
            executed = true;
            try {
                RawResponse.Builder raw = new RawResponse.Builder();
                raw.code = 200;
                raw.reason = "OK";
                raw.url = "passport://local";
                return Response.success(answer.call(), raw.build());
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        @Override
        public void enqueue(Callback<T> callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (canceled) {
                    return;
                }
                Response<T> response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(this, e.getCause() != null ? e.getCause() : e);
                    return;
                }
                callback.onResponse(this, response);
            });
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<T> clone() {
            return new LocalCall<>(answer);
        }

        @Override
        public Request request() {
            return null;
        }
    }
}
