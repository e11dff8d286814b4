/*
 * Registers "MSIRecommend" for web-view rendering. createView builds a RecommendContainerView on
 * the MSI context's Context. It then wraps the context's event dispatcher in a ViewEventDispatcher
 * built with the creation params, and the container's height events go out through that wrapper.
 */
package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion;

import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.dispather.ViewEventDispatcher;
import com.meituan.msi.view.MsiNativeViewApi;

@MsiComponent(name = "MSIRecommend", docName = "recommend", property = RecommendParam.class, type = ComponentType.WEB_VIEW)
public class WebRenderRecommendView extends MsiNativeViewApi {

    @Override
    public final View createView(MsiContext msiContext, JsonObject param, Object model) {
        RecommendParam recommendParam = (RecommendParam) model;
        RecommendContainerView containerView = new RecommendContainerView(msiContext.getContext());
        getParam(param, "viewId");
        String.valueOf(getViewKey(param));
        // The raw dispatcher is assigned first and then replaced on the next line, so the
        // container keeps only the ViewEventDispatcher wrapper.
        EventDispatcher eventDispatcher = containerView.eventDispatcher = msiContext.getEventDispatcher();
        containerView.eventDispatcher = new ViewEventDispatcher(eventDispatcher, param);
        return containerView;
    }

}
