/*
 * Implements three callbacks in one class with no fields. Error conversion hands the throwable to
 * AbsApiFactory.convertThrowable. The user-agent hook returns EHEnvironment.userAgent. The
 * fragment callback schedules a ViewTaskRunnable on the main thread 500 ms later. The three public
 * instances are separate objects of the same class, so each behaves the same for every method.
 */
package com.meituan.passport.api;

import androidx.fragment.app.Fragment;

import com.meituan.android.yoda.fragment.face.ViewTaskRunnable;
import com.meituan.passport.converter.ErrorConverter;
import com.sankuai.eh.component.service.env.EHEnvironment;
import com.sankuai.meituan.android.knb.listener.OnAppendUAListener;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.page.home.HomeFeedFragment;

public final class PassportApiListener implements ErrorConverter, OnAppendUAListener, ThreadUtil.FragmentCallback {

  public static final PassportApiListener defaultInstance = new PassportApiListener();
  public static final PassportApiListener uaInstance = new PassportApiListener();
  public static final PassportApiListener callbackInstance = new PassportApiListener();

  @Override
  public final Throwable convert(Throwable e) {
    // Callers get whatever AbsApiFactory maps the throwable to, not the throwable passed in.
    return AbsApiFactory.convertThrowable(e);
  }

  @Override
  public final void onFragment(Fragment fragment) {
    // Precondition: only a HomeFeedFragment may be passed here, any other fragment throws
    // ClassCastException.
    HomeFeedFragment homeFragment = (HomeFeedFragment) fragment;
    // 延迟 500ms 后在首页执行
    ThreadUtil.postToMainThread(new ViewTaskRunnable(homeFragment, 3), 500L);
  }

  @Override
  public final String onAppendUA() {
    return EHEnvironment.userAgent;
  }
}
