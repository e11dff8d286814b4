package com.meituan.passport.login.fragment;

import com.meituan.passport.clickaction.ClickActionParamProvider;
import com.fenrevik.aiyum.data.map.MapPoiDTO;
import com.fenrevik.aiyum.page.poi.OriginSearchView;
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity;
import com.fenrevik.aiyum.page.publish.PoiSearchAdapter;

/**
 * 状态检测
 * 
 */
public final class DynamicLoginStateCheck implements ClickActionParamProvider, OriginSearchView.PoiSelectedListener, PoiSearchAdapter.PoiSelectListener {

    public final Object target;

    public DynamicLoginStateCheck(Object target) {
        this.target = target;
    }

    /**
     * True only when the target's loginMode is 32. Target must be a DynamicAccountLoginFragment or
     * the cast throws.
     */
    /**
     * As the origin search's listener, the target is the navigation page: the picked POI becomes
     * the route's origin.
     */
    @Override
    public final void onPoiSelected(MapPoiDTO poi) {
        ((PoiNavigationActivity) target).selectOriginPoi(poi);
    }

    @Override
    public final Object getParam() {
        return ((DynamicAccountLoginFragment) target).loginMode == 32;
    }
}
