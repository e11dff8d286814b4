/*
 * Turns certain login API errors into recovery flows instead of plain failures. resumeOnError
 * first checks the error code. For five account-error codes it reports analytics, may take a
 * username from the error payload, and on the UI thread asks LoginApi to handle the account error;
 * it returns an empty Observable at once. For the locked-account code it reads unlock fields from
 * the payload, registers a broadcast listener and opens the unlock web page, then returns the
 * shared subject so the caller waits for the listener's outcome. Any other code is passed back
 * unchanged as an error.
 */
package com.meituan.passport.handler.resume;

import android.content.Intent;
import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.passport.BroadcastCallbackManager;
import com.meituan.passport.LoginApi;
import com.meituan.passport.PluginPreloader;
import com.meituan.passport.StringRes2;
import com.meituan.passport.UnlockBroadcastReceiver;
import com.meituan.passport.api.webapi.YodaUnlockUrlProvider;
import com.meituan.passport.bindphone.BindPhoneActivity;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.dialogs.DialogUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.BabelConstants;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.skyeyemonitor.module.OneKeyEventNames;
import com.meituan.passport.pojo.H5Result;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.unlock.UnlockListener;
import com.meituan.passport.unlock.UnlockReceiverManager;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.LoginFinisher;
import com.meituan.passport.utils.ToastHelper;
import com.meituan.passport.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import androidx.fragment.app.FragmentActivity;
import rx.Observable;
import rx.subjects.PublishSubject;

public final class LoginErrorResumeHandler
    extends BaseResumeHandler<User>
{
  /**
   * Picks the per-type handler in resumeOnError; the value 700 also turns on the one-key failure
   * report and the one-key exception event in reportException.
   */
  public int loginType;
  public String loginMethod;
  public String operatorType;
  /**
   * Shared with the anonymous callbacks below, which complete it, emit a user into it or error it;
   * only the unlock path returns it to the caller.
   */
  public PublishSubject<User> subject;
  /**
   * When true, failures go to the custom-entry report instead of the per-login-type handlers; only
   * the seven-argument constructor sets it.
   */
  public boolean customEntry;
  public String source;
  /**
   * Can be replaced by the username from the error payload before it is passed to the
   * account-error handling.
   */
  public String account;
  public String countryCode;

  /**
   * Leaves countryCode null, so the account-error handling gets a null country code from handlers
   * built this way.
   */
  public LoginErrorResumeHandler(FragmentActivity activity, String account, int loginType, String loginMethod, String operatorType, String source)
  {
    super(activity);
    this.subject = PublishSubject.create();
    this.customEntry = false;
    this.account = account;
    this.loginType = loginType;
    this.loginMethod = loginMethod;
    this.operatorType = operatorType;
    this.source = source;
  }

  public LoginErrorResumeHandler(FragmentActivity activity, ClickActionValue<Mobile> mobileValue, int loginType, String loginMethod, String operatorType, String source)
  {
    super(activity);
    this.subject = PublishSubject.create();
    this.customEntry = false;
    this.loginType = loginType;
    this.loginMethod = loginMethod;
    this.operatorType = operatorType;
    this.source = source;

    // The number and country code come from the wrapped Mobile; each falls back to an empty string
    // when either the wrapper or its value is null.
    if ((mobileValue != null) && (mobileValue.getValue() != null))
      this.account = mobileValue.getValue().number;
    else
      this.account = "";
    if ((mobileValue != null) && (mobileValue.getValue() != null))
      this.countryCode = mobileValue.getValue().countryCode;
    else
      this.countryCode = "";
  }

  /**
   * Marks the handler as a custom entry, so resumeOnError reports through the custom-entry path
   * instead of the login-type switch.
   */
  public LoginErrorResumeHandler(FragmentActivity activity, String account, int loginType, String loginMethod, String operatorType, String source, String countryCode)
  {
    super(activity);
    this.subject = PublishSubject.create();
    this.account = account;
    this.loginType = loginType;
    this.loginMethod = loginMethod;
    this.operatorType = operatorType;
    this.source = source;
    this.countryCode = countryCode;
    this.customEntry = true;
  }

  @Override
  public final Observable<User> resumeOnError(final ApiException exception, final FragmentActivity activity)
  {
    // Error codes handled by the account dialog
    List codes = Arrays.asList(new Integer[] { Integer.valueOf(401), Integer.valueOf(404), Integer.valueOf(403), Integer.valueOf(402), Integer.valueOf(405) });
    // A null exception skips both recovery branches. For example, code 403 is in the list and
    // takes this branch.
    if ((exception != null) && (codes.contains(Integer.valueOf(exception.code))))
    {
      LoginBiReporter.reportUnfreezeUnlock("命中", exception.code);
      if (this.customEntry)
        LoginAnalytics.getInstance().reportCustomEntryFailure(activity, this.loginMethod, exception.code, this.source);
      else
        switch (this.loginType)
        {
        default:
          break;
        case 700:
          LoginFinisher.getInstance().handleOneKeyLoginError(activity, this.loginMethod, this.operatorType, exception.code);
          break;
        case 200:
          String method = this.loginMethod;
          // For login type 200, a null loginMethod throws here before any analytics are sent.
          Objects.requireNonNull(method);
          if (method.equals("fast_login"))
            LoginFinisher.getInstance().handleFastLoginError(activity, 2, exception.code);
          else if (method.equals("dynamic"))
            LoginFinisher.getInstance().handleDynamicLoginError(activity, 2, exception.code);
          break;
        case 100:
          LoginFinisher.getInstance().handleLoginError(activity, exception.code);
        }
      reportException(exception, this.loginType);
      LoginAnalytics.getInstance().reportLoginErrorCode(activity, exception.code, this.operatorType, this.source);
      LoginAnalytics.getInstance().reportAccountException(activity, this.operatorType, this.source, exception.code);
      // The one-key failure report is sent only for non-custom handlers with login type 700.
      if ((!this.customEntry) && (this.loginType == 700))
        LoginAnalytics.getInstance().reportOneKeyLoginFailure(activity, this.operatorType, this.source, exception.code);
      // The payload is parsed as a JSON object. A username that is present and non-empty replaces
      // the account shown in the account-error handling. Parse failures, including payloads that
      // are not objects, are caught, so the handling still runs with the original account.
      if (!TextUtils.isEmpty(exception.data))
      {
        try
        {
          JsonObject json = new JsonParser().parse(exception.data).getAsJsonObject();
          if (json.has("username"))
          {
            String userName = json.get("username").getAsString();
            if (!TextUtils.isEmpty(userName))
              this.account = userName;
          }
        }
        catch (Exception e)
        {
          PluginPreloader.preloadPlugins();
        }
      }
      // This is posted to the UI thread, so it can run after the empty Observable has already been
      // returned. Completing the subject in onSuccess therefore affects only whoever else holds
      // the subject.
      Utils.runOnUiThread(new Runnable()
      {
        @Override
        public final void run()
        {
          LoginApi.getInstance().handleAccountError(activity, exception.code, exception.getMessage(), LoginErrorResumeHandler.this.account, LoginErrorResumeHandler.this.countryCode, new LoginApi.SuccessCallback()
          {
            @Override
            public final void onSuccess()
            {
              LoginBiReporter.reportUnfreezeUnlock("成功", exception.code);
              if (LoginErrorResumeHandler.this.subject != null)
                LoginErrorResumeHandler.this.subject.onCompleted();
            }
          }
          , 0);
        }
      });
      return Observable.empty();
    }
    // Locked account: unlock through the web page
    if ((exception != null) && (exception.code == 101299))
    {
      LoginBiReporter.reportUnfreezeUnlock("命中", exception.code);
      reportException(exception, this.loginType);
      LoginAnalytics.getInstance().reportLoginErrorCode(activity, exception.code, this.operatorType, this.source);
      LoginAnalytics.getInstance().reportAccountException(activity, this.operatorType, this.source, exception.code);
      final HashMap<String, String> values = Utils.parseJsonFields(exception.data, new String[] { "ticket", "requestCode", "userstatus" });
      // If fewer than three of the fields come back, a failure toast is shown and no page is
      // opened or receiver registered.
      if (values.size() < 3)
      {
        ToastHelper.makeToastFromRes(activity, StringRes2.passport_login_unlock_fail).show();
        return Observable.empty();
      }
      // The receiver is registered with the activity before it is read from the manager, and the
      // callback below is keyed to that same receiver instance.
      UnlockReceiverManager.getInstance().register(activity);
      Objects.requireNonNull(UnlockReceiverManager.getInstance());
      final UnlockBroadcastReceiver receiver = UnlockReceiverManager.receiver;
      // Each of the three callbacks unregisters itself when it finishes, so the first broadcast
      // that reaches any of them ends the listening.
      BroadcastCallbackManager.getInstance().registerCallback(receiver, new UnlockListener()
      {
        @Override
        public final void onIntentReceived(Intent intent)
        {
          LoginBiReporter.reportUnfreezeUnlock("成功", exception.code);
          User user = null;
          H5Result result = null;
          try
          {
            result = new Gson().fromJson(intent.getExtras().get("data").toString(), H5Result.class);
          }
          catch (Exception e)
          {
          }
          if ((result != null) && (TextUtils.equals(result.sceneType, "shortenedProcess")))
          {
            String userInfo = StorageUtil.getSharedValue(activity, "Channel.Account.SetUserInfo");
            if (!TextUtils.isEmpty(userInfo))
              try
              {
                user = new Gson().fromJson(userInfo, User.class);
              }
              catch (Exception e)
              {
              }
            if (LoginErrorResumeHandler.this.subject != null)
            {
              if (user != null)
              {
                LoginErrorResumeHandler.this.subject.onNext(user);
              }
              else
              {
                ApiException error = new ApiException(activity.getString(StringRes2.passport_login_unlock_fail), -999, "unKnown_type");
                LoginErrorResumeHandler.this.subject.onError(error);
              }
            }
          }
          BroadcastCallbackManager.getInstance().unregisterCallback(receiver, this);
        }

        @Override
        public final void onIntentHandled(Intent intent)
        {
          LoginBiReporter.reportUnfreezeUnlock("失败", exception.code);
          String errorMessage = null;
          try
          {
            errorMessage = new JSONObject(intent.getExtras().get("data").toString()).getString("errorMessage");
            BabelConstants.logError(errorMessage);
          }
          catch (Exception e)
          {
          }
          if (TextUtils.isEmpty(errorMessage))
            errorMessage = activity.getString(StringRes2.passport_login_unlock_fail);
          ToastHelper.makeToast(activity, errorMessage).show();
          if (LoginErrorResumeHandler.this.subject != null)
            LoginErrorResumeHandler.this.subject.onCompleted();
          BroadcastCallbackManager.getInstance().unregisterCallback(receiver, this);
        }

        @Override
        public final void handleUnlockIntent(Intent intent)
        {
          LoginBiReporter.reportUnfreezeUnlock("成功", exception.code);
          ApiException error = null;
          try
          {
            String data = intent.getExtras().get("data").toString();
            String message = new JSONObject(data).getString("message");
            String type = new JSONObject(data).getString("type");
            int code = new JSONObject(data).getInt("code");
            String detail = new JSONObject(data).getJSONObject("data").toString();
            error = new ApiException(message, code, type, detail);
          }
          catch (Exception e)
          {
          }
          if (LoginErrorResumeHandler.this.subject != null)
            LoginErrorResumeHandler.this.subject.onError(error);
          BroadcastCallbackManager.getInstance().unregisterCallback(receiver, this);
        }
      });
      HashMap<String, String> params = new HashMap<>();
      params.put("unlockType", values.get("userstatus"));
      params.put("request_code", values.get("requestCode"));
      params.put("ticket", values.get("ticket"));
      // This sceneType is the value onIntentReceived later compares against before it emits a
      // user.
      params.put("sceneType", "shortenedProcess");
      // Any progress dialog is dismissed before the unlock page opens over the activity.
      DialogUtils.dismissProgressDialog(activity.getSupportFragmentManager());
      Utils.openWebPage(activity, YodaUnlockUrlProvider.getYodaUnlockUrl(), params);
      return this.subject.asObservable();
    }
    // Any other code, and a null exception, produce an error Observable that carries the exception
    // as is.
    return Observable.error(exception);
  }

  /**
   * Builds a code, message and type map, which is empty when the exception is null. It reports
   * only for login type 700 while the bind-phone screen is not in mobile-input state, and first
   * sets the static one-key login type to this handler's operator type.
   */
  public final void reportException(ApiException exception, int loginType)
  {
    HashMap map = new HashMap();
    if (exception != null)
    {
      map.put("code", Integer.valueOf(exception.code));
      map.put("message", exception.getMessage());
      map.put("type", exception.type);
    }
    if ((loginType == 700) && (!BindPhoneActivity.isMobileInputState()))
    {
      OneKeyEventNames.oneKeyLoginType = this.operatorType;
      ExceptionReporter.report(OneKeyEventNames.getUnbindedOneKeyEvent(), "oauth_login_unbinded_onekey_passport_exception", "账号异常", map);
    }
  }
}
