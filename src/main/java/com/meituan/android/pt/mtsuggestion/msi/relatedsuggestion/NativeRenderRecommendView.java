/*
 * Registers the recommend container as the MSI component "MSIRecommend", with RecommendParam as
 * its property type. Its constructor hands a null context to the container.
 */
package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion;

import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.component.IMsiComponent;

/**
 * Native渲染关联推荐
 */
@MsiComponent(name = "MSIRecommend", docName = "recommend", property = RecommendParam.class)
public class NativeRenderRecommendView extends RecommendContainerView implements IMsiComponent<RecommendParam> {
    protected NativeRenderRecommendView() {
        super(null);
    }
}
