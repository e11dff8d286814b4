/*
 * Implements the render view's event callback while carrying the dispatcher that EffectVideoView
 * registers as its play-state listener.
 */
package com.meituan.msi.effectvideo;

import com.meituan.msi.dispather.EventDispatcher;
import com.sankuai.waimai.irmo.render.EventCallback;

public final class DispatchingEventCallback implements EventCallback {

  public final EventDispatcher dispatcher;

  public DispatchingEventCallback(EventDispatcher mDispatcher) {
    dispatcher = mDispatcher;
  }
}
