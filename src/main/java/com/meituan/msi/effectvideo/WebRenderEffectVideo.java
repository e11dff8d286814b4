/*
 * Builds the effect video view for the web-view component type and routes the effectVideo API to
 * operateView. createView reports a system error and returns null when there is no activity.
 * Otherwise it wraps the context dispatcher so that events carry the pageId and viewId from
 * params, attaches the view, applies the properties and reports success.
 */
package com.meituan.msi.effectvideo;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.dispather.ViewEventDispatcher;
import com.meituan.msi.view.MsiNativeViewApi;

@MsiComponent(
        name = "effectvideo",
        property = EffectVideoParam.class,
        docName = "effectvideo",
        type = ComponentType.WEB_VIEW
)
public class WebRenderEffectVideo extends MsiNativeViewApi {
    @Override
    public final View createView(MsiContext mContext, JsonObject params, Object props) {
        // props must be an EffectVideoParam or null; with null the view is created without
        // starting any effect.
        EffectVideoParam param = (EffectVideoParam) props;
        Activity activity = mContext.getActivity();
        EffectVideoView machView = null;
        if (activity == null) {
            mContext.onError("activity is null", MsiErrors.systemError(58999));

        } else {
            machView = new EffectVideoView(mContext.getActivity());
            EventDispatcher dispatcher = new ViewEventDispatcher(mContext.getEventDispatcher(), params);
            // attach must come before applyParam, which reports an error when the render view has
            // not been created.
            machView.attach(mContext, dispatcher);
            //设置属性，autoPlay 时开启播放。
            machView.applyParam(param);
            mContext.onSuccess(null);
        }
        return machView;
    }

    @MsiApiMethod(name = "effectVideo", request = EffectVideoParam.class, onUiThread = true)
    public void handleView(EffectVideoParam param, MsiContext msiContext) {
        operateView(msiContext, param);
    }
}
