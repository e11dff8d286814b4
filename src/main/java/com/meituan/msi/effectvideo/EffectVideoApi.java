/*
 * Declares the effect video API and its two view-event callbacks. Play, stop, pause and resume all
 * call reportViewError, which looks up the view and then reports an error with code 500 and the
 * same API error. If the lookup throws, the exception message is added to the error text instead.
 * The two callback methods have empty bodies, so only their annotations register the event names.
 */
package com.meituan.msi.effectvideo;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.MsiContext;

public class EffectVideoApi implements IMsiApi {

  private static final int CODE_EFFECT_VIDEO_ERROR = 500;
  private static final String API_PLAY = "EffectVideo.play";
  private static final String API_RESUME = "EffectVideo.resume";
  private static final String API_PAUSE = "EffectVideo.pause";
  private static final String API_STOP = "EffectVideo.stop";
  private static final String EVENT_EFFECT_CALLBACK = "EffectVideo.onEffectCallback";
  /**
   * 事件：特效播放出错
   */
  private static final String EVENT_ERROR = "EffectVideo.onError";

  public final void reportViewError(MsiContext mContext) {
    // The error is reported whether findView succeeds or not; the catch only changes the message
    // text.
    try {
      mContext.findView();
      mContext.onErrorWithCode(CODE_EFFECT_VIDEO_ERROR, "view not found", MsiErrors.apiError(56995));
    } catch (Exception e) {
      mContext.onErrorWithCode(CODE_EFFECT_VIDEO_ERROR,
          "view error: " + e.getMessage(),
          MsiErrors.apiError(56995));
    }
  }

  @MsiApiMethod(name = EVENT_EFFECT_CALLBACK, eventType = EventType.VIEW_EVENT, isCallback = true)
  public void effectCallback(MsiContext mContext) {
  }

  /**
   * 特效播放发生错误时回调
   */
  @MsiApiMethod(name = EVENT_ERROR, eventType = EventType.VIEW_EVENT, isCallback = true)
  public void effectVideoError(MsiContext mContext) {
  }

  /**
   * Runs on the UI thread as the annotation asks, then reports the view error in the same way as
   * the other three operations.
   */
  @MsiApiMethod(name = API_PLAY, onUiThread = true)
  public void play(MsiContext mContext) {
    reportViewError(mContext);
  }

  /**
   * 停止播放
   */
  @MsiApiMethod(name = API_STOP, onUiThread = true)
  public void stop(MsiContext mContext) {
    reportViewError(mContext);
  }

  /**
   * 暂停播放
   */
  @MsiApiMethod(name = API_PAUSE, onUiThread = true)
  public void pause(MsiContext mContext) {
    reportViewError(mContext);
  }

  /**
   * 继续播放
   */
  @MsiApiMethod(name = API_RESUME, onUiThread = true)
  public void resume(MsiContext mContext) {
    reportViewError(mContext);
  }
}
