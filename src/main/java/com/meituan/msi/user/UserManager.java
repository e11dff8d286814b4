/*
 * Keeps the process's current passport user in step with PassportContentProvider. The singleton
 * loads the cached user JSON at construction. A ContentObserver on the provider URI then posts to
 * a main-looper Handler, which reloads the user, emits a login, update or logout LoginEvent on
 * loginEvents, and calls every registered UserChangeListener. isLoggedIn() rereads the provider at
 * most once per 2 seconds. Outside the main process it also installs passport plugins and hands
 * loaded users to UserCenter.
 */
package com.meituan.msi.user;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.def.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.StorageContactsCalendarPermission;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.adapter.mtlogin.IMtLogin;
import com.meituan.msi.log.MsiLog;
import com.meituan.passport.PassportContentProvider;
import com.meituan.passport.UserCenter;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.User;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.config.NetworkConfig;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import rx.subjects.PublishSubject;

public final class UserManager {
  public static UserManager instance;
  /**
   * Only the keys are read; iterating a ConcurrentHashMap key set does not throw if listeners are
   * added or removed during dispatch.
   */
  public final ConcurrentHashMap<UserChangeListener, Object> listeners = new ConcurrentHashMap<>();
  public final PublishSubject<UserCenter.LoginEvent> loginEvents = PublishSubject.create();
  public LoginStateCallback loginStateCallback;

  /**
   * The login-state watcher of the latest login request, on the login event source it follows.
   */
  public static final class LoginStateCallback {
    public final PublishSubject<UserCenter.LoginEvent> source;

    public LoginStateCallback(PublishSubject<UserCenter.LoginEvent> source) {
      this.source = source;
    }
  }
  //当前用户
  public User user;
  public long lastRefreshTime = 0L;

  public StorageContactsCalendarPermission contentResolver;

  public final UserChangeHandler changeHandler;
  public LoginObserver changeObserver;

  private UserManager() {
    // Bound to the main looper, so every reload triggered by the observer runs on the main thread.
    changeHandler = new UserChangeHandler(Looper.getMainLooper());
    if (!ProcessUtils.isMainProcess(MsiGlobals.appContext)) {
      MsiLog.e("Not InMainProcess Init Passport");
      PluginManager.getInstance().setFingerprintProvider(new FingerprintPlugin());
      PluginManager.getInstance().setNetworkConfig(new NetworkConfig());
    }
    changeObserver = new LoginObserver(changeHandler);
    contentResolver = Privacy.createContentResolver(MsiGlobals.appContext, "msi_default_buzId");
    // Without a backing resolver no observer is registered, and the user only changes through
    // later loadUserFromProvider() calls.
    ContentResolver resolver = ((ContentResolverProxy) contentResolver).resolver;
    if (resolver != null) {
      resolver.registerContentObserver(PassportContentProvider.getUri(MsiGlobals.appContext.getPackageName(), 1), true, changeObserver);
    }
    // Registering the observer before this first load means a change during the load still posts a
    // reload message.
    loadUserFromProvider();
    new IMtLogin();
    loginEvents.subscribe(new IMtLogin.LoginEventLogger());
  }

  public static UserManager getInstance() {
    if (instance == null) {
      synchronized (UserManager.class) {
        if (instance == null) {
          instance = new UserManager();
        }
      }
    }
    return instance;
  }

  /**
   * Holds its handler only weakly and forwards each change as an empty message; handleMessage
   * ignores the message content, so a burst of N changes causes N reloads.
   */
  public static final class LoginObserver extends ContentObserver {

    public final WeakReference<Handler> handlerRef;

    public LoginObserver(Handler changeHandler) {
      super(changeHandler);
      handlerRef = new WeakReference<>(changeHandler);
    }

    @Override
    public final void onChange(boolean selfChange) {
      if (handlerRef == null) {
        return;
      }
      Handler changeHandler = handlerRef.get();
      if (changeHandler != null) {
        changeHandler.sendMessage(new Message());
      }
    }
  }

  @SuppressLint("HandlerLeak")
  public class UserChangeHandler extends Handler {

    public UserChangeHandler(Looper looper) {
      super(looper);
    }


    /**
     * Captures the old user before reloading so both can be compared: old null to new non-null
     * emits login, and two non-null users emit update. Non-null to null emits logout. Null to null
     * emits no event, but listeners are still called with (null, null).
     */
    @Override
    public final void handleMessage(Message msg) {
      //变更用户
      User oldUser = UserManager.this.user;
      loadUserFromProvider();

      MsiLog.e("MTUsrCenter onUserChange, old: " + oldUser + " now: " + UserManager.this.user);

      if (UserManager.this.user != null) {
        UserCenter.LoginEvent event = new UserCenter.LoginEvent(oldUser == null ? UserCenter.LoginEventType.login : UserCenter.LoginEventType.update, UserManager.this.user);
        loginEvents.onNext(event);

      } else if (oldUser != null) {
        UserCenter.LoginEvent event = new UserCenter.LoginEvent(UserCenter.LoginEventType.logout, UserManager.this.user);
        loginEvents.onNext(event);
      }

      for (UserChangeListener l : listeners.keySet()) {
        l.onUserChanged(oldUser, UserManager.this.user);
      }

    }
  }

  /**
   * 从provider载入缓存的user
   */
  public final void loadUserFromProvider() {
    Context context = MsiGlobals.appContext;
    Cursor c = null;
    try {
      c = ((ContentResolverProxy)contentResolver).query(
          PassportContentProvider.getUri(
              context.getPackageName(),
              0), null, null, null, null);
      if (c != null && c.getCount() > 0) {
        c.moveToFirst();
        String userJson = c.getString(0);
        user = new Gson().fromJson(userJson, User.class);
        if (!ProcessUtils.isMainProcess(MsiGlobals.appContext)) {
          UserCenter.getInstance(context).setMultiProcessUser(user);
        }
      }
    } catch (Exception ex) {
    } finally {
      if (c != null && !c.isClosed()) {
        c.close();
      }
    }
  }

  /**
   * 检查新鲜度（最多2秒刷新一次）
   */
  public final void refreshUserIfStale() {
    // Example: last refresh at 10000 ms and now 11500 ms gives 1500 < 2000, so it returns; at
    // 12000 ms it reloads.
    if (Math.abs(SystemClock.elapsedRealtime() - lastRefreshTime) < 2000) {
      return;
    }
    loadUserFromProvider();
    lastRefreshTime = SystemClock.elapsedRealtime();
  }

  public final boolean isLoggedIn() {
    refreshUserIfStale();
    // Read into a local so the null check and token read see the same User even if a reload
    // replaces the field; an empty token counts as logged out.
    User current = user;
    return current != null && !TextUtils.isEmpty(current.token);
  }

  public interface UserChangeListener {
    void onUserChanged(User oldUser, User newUser);
  }

}
