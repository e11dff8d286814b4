/*
 * Adapts one wrapped object to several unrelated callback interfaces. Each overridden method casts
 * target to the one type it expects and forwards to that object's fields or to a helper. An
 * instance therefore serves only the callbacks whose cast matches what it was built with; any
 * other callback throws ClassCastException. ThirdPartyLoginClickListener relies on this by casting
 * its listener back to this class and reading target as the verify fragment.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Bitmap;

import com.meituan.passport.LinkClickMethod;
import com.meituan.passport.clickaction.ClickActionParamProvider;
import com.meituan.passport.converter.ApiErrorListener;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.oauthlogin.jsbridge.QQBindJSHandler;
import com.meituan.passport.oauthlogin.model.OAuthCredential;
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment;
import com.meituan.passport.pojo.request.DeviceParams;
import com.meituan.passport.service.BaseLoginService;
import com.meituan.passport.service.MobileBindLoginService;
import com.meituan.passport.utils.ApiFactories;
import com.sankuai.android.share.common.util.PosterUtils;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.keymodule.shareChannel.weixin.WeixinImageShare;
import com.sankuai.common.utils.ColorUtils;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.retrofit2.Call;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.page.category.map.CategoryMapController;
import com.fenrevik.aiyum.page.fansFollowers.FansFollowersService;
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder;
import com.fenrevik.aiyum.page.poi.TransportModeSelector;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.functions.Func2;

public final class DelegatingCallback implements
        ThirdPartyVerifyFragment.OnThirdPartyClickListener,
        LinkClickMethod.OnLinkClickListener,
        ApiErrorListener,
        PosterUtils.BitmapCallback,
        MTMap.OnMarkerClickListener,
        PagedRequestManager.CallProvider,
        ClickActionParamProvider,
        Func2,
        TransportModeSelector.OnTransportModeChangedListener
{

    /**
     * Set once in the constructor; its runtime type decides which of the methods below can run
     * without a cast failure.
     */
    public final Object target;

    public DelegatingCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onLinkClicked() {
        // Here the target is the link's name, and it is reported with the flag set to true.
        String linkName = (String) this.target;
        LoginBiReporter.reportPrivacyCheckboxLinkBtn("", linkName, "", true);
    }

    @Override // rx.functions.Func2
    public Object call(Object first, Object second) {
        // Builds a bind-mobile login call from the two string arguments. The request code comes
        // from the service's request, which must be a DeviceParams, and the fixed arguments 1 and
        // 0 sit between the code and the strings.
        BaseLoginService service = (MobileBindLoginService) this.target;
        String firstValue = (String) first;
        String secondValue = (String) second;
        return ApiFactories.getAccountApi().bindmobilelogin(((DeviceParams) service.request).requestCode.get(), 1, 0, firstValue, secondValue);
    }

    @Override
    public Object getParam() {
        return QQBindJSHandler.buildParam((OAuthCredential) this.target);
    }

    @Override // com.fenrevik.aiyum.foundation.network.PagedRequestManager.CallProvider
    public Call createCall(Map map) {
        return ((FansFollowersService) this.target).getFollowList(map);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        WeixinImageShare share = (WeixinImageShare) this.target;
        // The bitmap is saved as a PNG through the share's context reference, and its path is
        // stored before startShare runs, so the share starts with the saved image path already
        // set.
        share.shareData.setImagePath(ShareImageUtils.savePng(share.contextRef.get(), bitmap));
        share.startShare();
    }

    @Override // com.meituan.passport.converter.ApiErrorListener
    public boolean onError(ApiException apiException, boolean consumed) {
        DynamicAccountLoginFragment outerMobileIndexFragment = (DynamicAccountLoginFragment) this.target;
        boolean result = true;
        // Only an error that is not yet consumed and carries this one code is shown inline in
        // errorText. It returns false only in that case and true for every other error.
        if (!consumed && apiException.code == 101012) {
            outerMobileIndexFragment.errorText.setEnabled(true);
            outerMobileIndexFragment.errorText.setText(apiException.getMessage());
            outerMobileIndexFragment.errorText.setTextColor(ColorUtils.parseColor("", -16777216));
            result = false;
        }
        return result;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        CategoryMapController categoryMapController = (CategoryMapController) this.target;
        LinkedHashMap map = categoryMapController.pinMarkers;
        // A null marker and a null id both become the empty string, so the map lookup never uses a
        // null key. A miss returns false without calling setSelectedPin.
        String id = marker == null ? "" : marker.getId();
        if (id == null) {
            id = "";
        }
        PinMarkerHolder pinMarkerHolder = (PinMarkerHolder) map.get(id);
        if (pinMarkerHolder == null) {
            return false;
        }
        // A hit selects the matching holder and returns true.
        categoryMapController.setSelectedPin(pinMarkerHolder);
        return true;
    }
}
