/*
 * A frame layout that hosts the effect render view and turns parameters into its playback
 * attributes. Callers must call attach first, which creates and adds the render view once.
 * applyParam comes next: it merges non-null fields, starts the effect from a URL or JSON, binds
 * the attributes, registers a play-state listener and posts playback when autoPlay is set. The
 * page lifecycle listener pauses and resumes the render view and releases it when the page is
 * destroyed. release sets the field to null, which is why later code checks it for null.
 */
package com.meituan.msi.effectvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.PageLifecycleListener;
import com.sankuai.waimai.irmo.render.EventCallback;
import com.sankuai.waimai.irmo.render.MachAttrs;
import com.sankuai.waimai.irmo.render.WMIrmoView;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class EffectVideoView extends FrameLayout {

  private static final int CODE_EFFECT_VIDEO_ERROR = 500;
  public WMIrmoView mMachView;
  public MsiContext mContext;
  public EventDispatcher dispatcher;
  public boolean nativeRender;
  /**
   * This flag is set only after the render view is added. A second attach therefore skips creation
   * and keeps the first dispatcher, while still replacing mContext.
   */
  public volatile boolean initialized;
  /**
   * 循环
   */
  public boolean loop = true;
  /**
   * 播放结束后，视频保留在最后帧
   */
  public boolean keepLastFrame = true;
  /**
   * 是否显示音量控制按钮
   */
  public boolean audioControl = false;
  /**
   * 视频播放次数
   */
  public int playCount = 1;
  /**
   * 是否开启自动播放
   */
  public boolean autoPlay = true;
  public final PageLifecycleListener lifecycleCallback = new PageLifecycleListener() {
    @Override
    public void onPagePaused(int mContext, final LifecycleData data) {
      if (mMachView != null) {
        mMachView.pauseEffect();
      }
    }

    @Override
    public void onPageResume(int mContext, final LifecycleData data) {
      if (mMachView != null) {
        mMachView.resumeEffect();
      }
    }

    @Override
    public void onPageDestroy(int mContext, final LifecycleData data) {
      super.onPageDestroy(mContext, data);
      // After destroy mMachView is null, so pause, resume and the posted play do nothing, and
      // applyParam reports an error instead.
      release();
    }
  };

  public EffectVideoView(Context context) {
    super(context);
  }

  private boolean isUnavailable() {
    return mContext.getActivity() == null
        || mMachView == null;
  }

  /**
   * Loop overrides the count: loop true stores "-1", otherwise playCount 3, for example, stores
   * "3". The two booleans go in as Boolean objects.
   */
  private Map<String, Object> getStringObjectMap() {
    Map<String, Object> objectMap = new HashMap<>();
    if (loop) {
      objectMap.put("vap-play-count", "-1");
    } else {
      objectMap.put("vap-play-count", String.valueOf(playCount));
    }
    objectMap.put("vap-keep-last-frame", keepLastFrame);
    objectMap.put("vap-volume-control-visible", audioControl);
    return objectMap;
  }

  public final void addPlayStateListener(EventCallback callback) {
    if (mMachView != null) {
      mMachView.addPlayStateListener(callback);
    }
  }

  public final void reportError(int errorCode, String errorMsg) {
    if (dispatcher != null) {
      JsonObject data = new JsonObject();
      data.addProperty("errCode", errorCode);
      data.addProperty("errMsg", errorMsg);
      dispatcher.dispatchEvent("EffectVideo.onError", data);
    }
  }

  public final void attach(MsiContext mContext, EventDispatcher dispatcher) {
    this.mContext = mContext;
    if (initialized) {
      return;
    }
    this.dispatcher = dispatcher;
    // nativeRender is read here, so setNative must be called before the first attach to affect the
    // render view.
    mMachView = new WMIrmoView(getContext(), nativeRender);
    mMachView.init(nativeRender ? "mrn" : "mach_pro");
    addView(mMachView, new LayoutParams(-1, -1));
    initialized = true;
  }

  public final void release() {
    if (mMachView != null) {
      mMachView.stopEffect();
      mMachView = null;
    }
  }

  public final void bindMach() {
    MachAttrs attrs = new MachAttrs();
    attrs.mExtraParamsMap = getStringObjectMap();
    mMachView.bindMach(mContext.getActivity(), attrs);
  }

  /**
   * url优先
   */
  public final boolean startEffect(String effectUrl, String effectJson) {
    if (!TextUtils.isEmpty(effectUrl)) {
      if (effectUrl.startsWith("http://") || effectUrl.startsWith("https://")) {
        mMachView.effectWithDSLType(0, effectUrl);
        return true;
      } else {
        reportError(10001, "url is not http or https");
      }
    } else if (!TextUtils.isEmpty(effectJson)) {
      mMachView.effectWithJSON(effectJson);
      return true;
    }
    return false;
  }

  public final void applyParam(final EffectVideoParam param) {
    if (isUnavailable()) {
      reportError(CODE_EFFECT_VIDEO_ERROR, "activity is null");
      return;
    }
    if (param != null) {
      // Null fields leave the current value, so repeated calls only override what is present.
      if (param.loop != null) {
        loop = param.loop;
      }
      if (param.isAudioControl != null) {
        audioControl = param.isAudioControl;
      }
      if (param.keepLastFrame != null) {
        keepLastFrame = param.keepLastFrame;
      }
      if (param.autoPlay != null) {
        autoPlay = param.autoPlay;
      }
      if (param.playCount != null) {
        playCount = param.playCount;
      }
      boolean hasEffect = startEffect(param.effectUrl, param.effectJson);
      if (hasEffect) {
        bindMach();
        addPlayStateListener(new DispatchingEventCallback(dispatcher));
        if (autoPlay) {
          // Playback is deferred to the render view's message queue after binding; the null check
          // covers a release that runs before the posted task.
          mMachView.post(new Runnable() {
            @Override
            public void run() {
              if (mMachView != null) {
                mMachView.playEffect();
              }
            }
          });
        }
      }
    }
  }

  public PageLifecycleListener getPageLifecycleCallback() {
    return lifecycleCallback;
  }

  public void setNative(boolean nativeRender) {
    this.nativeRender = nativeRender;
  }
}
