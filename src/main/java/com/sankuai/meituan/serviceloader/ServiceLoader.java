/*
 * Keeps a static table that maps each interface's full class name to a map from service key to
 * implementation class name. The table is filled once from string literals, and the listed classes
 * are built by reflection. Every lookup first calls init, which runs loadProviders and then
 * loadPlaceholders under the class lock, swaps any table still null for an empty map, and marks
 * the loader initialized so later calls return at once. getImplementations narrows one interface's
 * map to a single key or returns all of it, and loadServices turns those class names into
 * instances through createInstance, using the class loader of the context given to setContext when
 * there is one. Failures during loading or instantiation go to reportInitFailure, and
 * getAllServices hands out a two-level copy of the table.
 */
package com.sankuai.meituan.serviceloader;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msi.api.audio.AudioHelper;
import com.meituan.msi.log.MsiLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All state sits in static fields shared by every caller in the process, and every member is
 * static, so the loader is used without an instance.
 */
public final class ServiceLoader {

    /**
     * Holds only an application context, which setContext derives from whatever context it is
     * given; loadServices takes its class loader from here and falls back to this class's own
     * loader while it is null.
     */
    public static Context appContext;
    /**
     * Written only at the end of init, and set to true even when loading threw, so a failed load
     * is never retried by later calls.
     */
    public static volatile boolean initialized;
    /**
     * Outer key is an interface's full class name, and the inner map goes from a service key to an
     * implementation class name. It is null until init runs, and init leaves it non-null
     * afterwards.
     */
    public static volatile Map<String, Map<String, String>> servicesByInterface;
    // 以类名为key、Void.class为值的占位表
    public static volatile Map<String, Object> nullServiceClasses;
    /**
     * reportInitFailure checks only whether this is non-null; the object itself is never called,
     * because InitListener declares no methods.
     */
    public static InitListener listener;

    /**
     * Declares no methods, so an instance can serve only as the non-null marker that
     * reportInitFailure checks.
     */
    public interface InitListener {
    }

    /**
     * Synchronized so that concurrent first callers run the loaders once: a second thread blocks
     * until the first finishes, then finds initialized true and returns. getImplementations and
     * getAllServices call this on every request, so each of them briefly takes the class lock.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        try {
            // Providers load first. If this throws, loadPlaceholders is skipped and
            // nullServiceClasses stays null until the fallback below.
            loadProviders();
            loadPlaceholders();
        } catch (Throwable e) {
            // Any Throwable from either loader ends up here, so init always goes on to install the
            // fallbacks and set the flag instead of propagating the error to the lookup that
            // triggered it.
            new RuntimeException("ServiceLoader fail to load meta info.", e);
            reportInitFailure();
        }
        // If loadProviders threw partway, this field already holds the partly filled HashMap
        // assigned at its start, and that map is kept as it is; only a table that is still null
        // becomes the immutable empty map.
        if (servicesByInterface == null) {
            servicesByInterface = Collections.emptyMap();
        }
        if (nullServiceClasses == null) {
            nullServiceClasses = Collections.emptyMap();
        }
        // Set only after both fallbacks, so a thread that reads true through this volatile field
        // also sees non-null tables.
        initialized = true;
    }

    /**
     * @param interfaceName The full class name of interface
     * @param key           key
     * @return key为空时，返回所有的Providers
     */
    public static Map<String, String> getImplementations(String interfaceName, String key) {
        // Guarantees the table exists before it is read, so callers need no separate setup call.
        init();
        // An interface with no registered providers gives null here and takes the empty-map return
        // below, the same as an interface with an empty map.
        Map<String, String> implConfig = servicesByInterface.get(interfaceName);
        if (implConfig == null || implConfig.isEmpty()) {
            return Collections.emptyMap();
        }
        if (TextUtils.isEmpty(key)) {
            // The stored map itself is returned, not a copy, so anything a caller writes to it
            // changes what later lookups and loadServices see.
            return implConfig;
        }
        // A lookup such as interface com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate
        // with key knb-web-bridge-delegate finds
        // com.dianping.titans.js.jshandler.DelegateHandlerFactory. A key that is absent, or one
        // mapped to an empty string, gives the empty map instead.
        String implementation = implConfig.get(key);
        if (TextUtils.isEmpty(implementation)) {
            return Collections.emptyMap();
        }
        // Wraps the single hit in an immutable one-entry map, so the result has the same shape as
        // the all-providers case and callers can iterate it the same way.
        return Collections.singletonMap(key, implementation);
    }

    /**
     * 保存所有service接口对应的实现类名
     */
    public static void loadProviders() {
        // A fresh map is assigned before any put, so each call replaces the whole table rather
        // than adding to it. An exception partway leaves the partly filled map in place for init
        // to keep.
        servicesByInterface = new HashMap<>(53);
        // tmpClasses collects one group of key-to-class entries at a time, and each group belongs
        // to a single interface.
        Map<String, String> tmpClasses = new HashMap<>(2);
        tmpClasses.put("common_mapi_service_provider", "com.sankuai.network.MTMapiServiceProviderImpl");
        // Each group follows the same steps: puts into tmpClasses, then a call that passes the
        // table, the interface name, tmpClasses and an integer to AudioHelper.putAndCreate. The
        // map that call returns becomes tmpClasses for the next group, so a put moved across a
        // call lands in a different interface's group.
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.dianping.mapi.msi.IMapiServiceProvider", tmpClasses, 38);
        tmpClasses.put("MRN.lxTrack", "com.meituan.android.mrn.module.jshandler.StatisticsJsHandler");
        tmpClasses.put("arcamera.startCardScanner", "com.meituan.android.edfu.cardscanner.JsHandler.CardScanJsHandler");
        tmpClasses.put("getAccessibilityStatus", "com.dianping.titans.js.jshandler.GetAccessibilityStatusJsHandler");
        tmpClasses.put("getOfflineBundle", "com.dianping.titans.offline.bridge.GetOfflineBundleJsHandler");
        tmpClasses.put("location.getLocationFingerprint", "com.meituan.android.common.locate.util.LocationFingerprintJsHandler");
        tmpClasses.put("location.getLocationFingerprintWithGzip", "com.meituan.android.common.locate.util.LocationFingerprintWithGzipJsHandler");
        tmpClasses.put("map.preloadMap", "com.meituan.msi.lib.map.api.knb.MapPreloadJSHandler");
        tmpClasses.put("meituan.bindQQ", "com.meituan.passport.oauthlogin.jsbridge.QQBindJSHandler");
        tmpClasses.put("meituan.bindWechat", "com.meituan.passport.oauthlogin.jsbridge.WechatBindJSHandler");
        tmpClasses.put("meituan.changeUserWithDeleUser", "com.meituan.passport.changeuser.DeleteUserJSHandler");
        tmpClasses.put("meituan.changeUserWithGetList", "com.meituan.passport.changeuser.GetUserListJSHandler");
        tmpClasses.put("meituan.changeUserWithLogin", "com.meituan.passport.changeuser.UserLoginJSHandler");
        tmpClasses.put("meituan.getLoginAuthTicket", "com.meituan.passport.jsbridge.GetAuthTicketJSHandler");
        tmpClasses.put("meituan.getUIConfig", "com.meituan.passport.jsbridge.UIConfigJSHandler");
        tmpClasses.put("meituan.loginByWechat", "com.meituan.passport.oauthlogin.jsbridge.WechatLoginJSHandler");
        tmpClasses.put("meituan.otherLoginType", "com.meituan.passport.otherlogintype.OtherTypeLoginJsHandler");
        tmpClasses.put("meituan.showChinaOperatorLoginDialog", "com.meituan.passport.onekeylogin.jsbridge.ShowOperatorLoginDialog");
        tmpClasses.put("meituan.updateUserInfo", "com.meituan.passport.jsbridge.UpdateUserInfo");
        tmpClasses.put("meituan.uploadPortrait", "com.meituan.passport.jsbridge.uploadportrait.UploadPortraitJSHandler");
        tmpClasses.put("share.base64FileConvert", "com.sankuai.android.share.jshandler.ShareSdkToLocalImageHandler");
        tmpClasses.put("unregisterServiceWorker", "com.dianping.titans.offline.bridge.UnregisterServiceWorkerJsHandler");
        tmpClasses.put("uuid.getoaid", "com.meituan.android.common.unionid.oneid.OaidJsHandler");
        tmpClasses.put("yoda.getSensorData", "com.meituan.android.yoda.bridge.knb.GetSensorDataJsHandler");
        tmpClasses.put("yoda.resizeDialogVerifySize", "com.meituan.android.yoda.bridge.knb.PopWindowResizeJsHandler");
        tmpClasses.put("yoda.startPickSensorData", "com.meituan.android.yoda.bridge.knb.StartPickSensorDataJsHandler");
        tmpClasses.put("yoda.stopPickSensorData", "com.meituan.android.yoda.bridge.knb.StopPickSensorDataJsHandler");
        tmpClasses.put("yoda.useMobileNetRequest", "com.meituan.android.yoda.bridge.knb.UseMobileNetRequestJsHandler");
        tmpClasses.put("yoda.yodaInfo", "com.meituan.android.yoda.bridge.knb.YodaInfoJsHandler");
        // The map passed here is the one returned at the previous call, and it holds the entries
        // put from MRN.lxTrack through yoda.yodaInfo.
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.dianping.titans.js.jshandler.BaseJsHandler", tmpClasses, 2);
        tmpClasses.put("logan", "com.dianping.networklog.LoganCIPSBusinessCleaner");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.android.cipstorage.CIPSBusinessCleaner", tmpClasses, 2);
        tmpClasses.put("ffp", "com.meituan.android.common.weaver.impl.utils.FFPTopPageImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.android.common.weaver.interfaces.ffp.IFFPTopPage", tmpClasses, 2);
        tmpClasses.put("rnstastics", "com.meituan.android.common.mrn.analytics.library.RNStasticsConfigProvider");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.android.mrn.config.IMRNConfigProvider", tmpClasses, 2);
        tmpClasses.put("favorite", "com.meituan.android.pt.mtsuggestion.mrn.FavoriteReactPackage");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.android.mrn.shell.MRNReactPackageInterface", tmpClasses, 2);
        tmpClasses.put("uppayMgeUtils", "com.meituan.android.finthirdpayadapter.utils.UPPayResultMgeUtils");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.android.paybase.moduleinterface.payment.OnGotUPPayResult", tmpClasses, 3);
        tmpClasses.put("unionflashpay", "com.meituan.android.finthirdpayadapter.payer.UPFlashPayer");
        tmpClasses.put("upsepay", "com.meituan.android.finthirdpayadapter.payer.UPSEPayer");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.android.paybase.moduleinterface.payment.Payer", tmpClasses, 2);
        tmpClasses.put("UPPayHandle", "com.meituan.android.finthirdpayadapter.payer.UPPayHandle");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.android.paybase.moduleinterface.payment.UPPayAPI", tmpClasses, 7);
        tmpClasses.put("mark.ffp2.resource.shell-common", "com.meituan.mark.ability.ffp2_shell_common.FFP2ShellCommon");
        tmpClasses.put("mark.horn.resource.monitor", "com.meituan.mark.ability.horn_monitor.HornMonitorResource");
        tmpClasses.put("mark.horn.resource.sharkpush", "com.meituan.mark.ability.horn_sharkpush.HornSharkPushResource");
        tmpClasses.put("mark.horn.resource.uuid", "com.meituan.mark.ability.horn_uuid.HornUUIDResource");
        tmpClasses.put("mark.push.resource.push-logan", "com.meituan.mark.ability.push_logan.PushLoganResource");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.mark.baseline.MarkResource", tmpClasses, 2);
        tmpClasses.put("net", "com.meituan.metrics.traffic.report.NetReportProviderImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.metrics.AbsNetReportProvider", tmpClasses, 2);
        tmpClasses.put("net", "com.meituan.metrics.traffic.report.FFPProviderNetImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.metrics.FFPProvider", tmpClasses, 2);
        tmpClasses.put("metrics_change_release", "com.meituan.MetricsChangeReleaseImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.metrics.MetricsChangeRelease", tmpClasses, 2);
        tmpClasses.put("ffp", "com.meituan.android.common.weaver.impl.rfc.MetricsFFPImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.metrics.MetricsFFPProvider", tmpClasses, 2);
        tmpClasses.put("resource_watermark", "com.meituan.metrics.common.ResourceWatermarkImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.metrics.ResourceWatermark", tmpClasses, 185);
        tmpClasses.put("AppAuthorizeSettingMsi", "com.meituan.msi.api.systeminfo.AppAuthorizeSetting");
        tmpClasses.put("CipherApi", "com.meituan.msi.api.cipher.CipherApi");
        tmpClasses.put("ContainerIntermediary", "com.meituan.msi.container.nested.api.NestedContainerApi");
        tmpClasses.put("FileHashMsiDefault", "com.meituan.msi.api.file.FileHash");
        tmpClasses.put("FileSystemManager", "com.meituan.msi.api.file.FileApi");
        tmpClasses.put("IClearAppAllStorage", "com.meituan.msi.addapter.storage.IClearAppAllStorage");
        tmpClasses.put("IGetDiskInfo", "com.meituan.msi.api.diskinfo.IGetDiskInfo");
        tmpClasses.put("IJumpToLauncher", "com.meituan.msi.api.jumptolauncher.IJumpToLauncher");
        tmpClasses.put("IMSIFingerprintInterface", "com.meituan.msi.addapter.fingerprint.IMSIFingerprint");
        tmpClasses.put("IMSIModal", "com.meituan.msi.api.dialog.IModalApi");
        tmpClasses.put("IMsiABTestInterface", "com.meituan.msi.api.abtest.IMsiABTest");
        tmpClasses.put("IMsiAddressInfoInterface", "com.meituan.msi.addapter.cityinfo.IMsiAddressInfo");
        tmpClasses.put("IMsiCheckHostInterface", "com.meituan.msi.addapter.update.IMsiCheckHost");
        tmpClasses.put("IMsiChooseAddressInterface", "com.meituan.msi.api.address.IMsiChooseAddress");
        tmpClasses.put("IMsiChooseInvoiceTitleInterface", "com.meituan.msi.addapter.invoicetitle.IMsiChooseInvoiceTitle");
        tmpClasses.put("IMsiGetCityInfoInterface", "com.meituan.msi.addapter.cityinfo.IMsiGetCityInfo");
        tmpClasses.put("IMsiGetCityInfoSyncInterface", "com.meituan.msi.addapter.cityinfo.IMsiGetCityInfoSync");
        tmpClasses.put("IMsiGetSelectedCityInfoInterface", "com.meituan.msi.addapter.cityinfo.IMsiGetSelectedCityInfo");
        tmpClasses.put("IMsiGetWXAuthInfoInterface", "com.meituan.msi.adapter.wxauthinfo.IMsiGetWXAuthInfo");
        tmpClasses.put("IMsiJumptolinkInterface", "com.meituan.msi.api.router.IJumpToLink");
        tmpClasses.put("IMsiLocationApiInterface", "com.meituan.msi.api.location.IMsiLocationApi");
        tmpClasses.put("IMsiMtLoginInterface", "com.meituan.msi.adapter.mtlogin.IMsiMtLogin");
        tmpClasses.put("IMsiOpenLinkApi", "com.meituan.msi.api.schema.IOpenLinkApi");
        tmpClasses.put("IMsiOpenLocationInterface", "com.meituan.msi.addapter.location.IMsiOpenLocation");
        tmpClasses.put("IMsiOpenPOILocationInterface", "com.meituan.msi.addapter.poilocation.IMsiOpenPOILocation");
        tmpClasses.put("IMsiScanCode", "com.meituan.msi.api.scancode.IMsiScanCode");
        tmpClasses.put("IMsiScanImage", "com.meituan.msi.api.scanimage.IMsiScanImage");
        tmpClasses.put("IMsiStartLocationUpdateInterface", "com.meituan.msi.api.location.IMsiStartLocationUpdate");
        tmpClasses.put("IMsiUpdateHostInterface", "com.meituan.msi.addapter.update.IMsiUpdateHost");
        tmpClasses.put("IShare", "com.meituan.msi.addapter.share.IShare");
        tmpClasses.put("MSIWebRenderRecommendView", "com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.WebRenderRecommendView");
        tmpClasses.put("MsiPreloadBizApi", "com.meituan.msi.api.preload.PreloadBizApi");
        tmpClasses.put("MsiPrivateApi", "com.meituan.msi.api.msiprivate.MsiFeConfigApi");
        tmpClasses.put("PageResult", "com.meituan.msi.api.result.PageResultApi");
        tmpClasses.put("PathConvertApi", "com.meituan.msi.api.convert.PathConvertApi");
        tmpClasses.put("Record", "com.meituan.msi.api.record.RecordApi");
        tmpClasses.put("abTest", "com.meituan.msi.api.abtest.IABTest");
        tmpClasses.put("accelerometer", "com.meituan.msi.api.accelerometer.AccelerometerApi");
        tmpClasses.put("accessibility", "com.meituan.msi.api.accessibility.AccessibilityApi");
        tmpClasses.put("actionsheet", "com.meituan.msi.api.dialog.ActionSheetApi");
        tmpClasses.put("addPhoneContact", "com.meituan.msi.api.contact.AddPhoneContactApi");
        tmpClasses.put("addPinShortcutApi", "com.meituan.msi.api.shortcut.ShortcutApi");
        tmpClasses.put("address", "com.meituan.msi.api.address.ChooseAddress");
        tmpClasses.put("aggPike_msi", "com.meituan.msi.pike.aggPike.AggPikeApi");
        tmpClasses.put("alita", "com.meituan.msi.api.Alita.AlitaApi");
        tmpClasses.put("audio", "com.meituan.msi.api.audio.AudioApi");
        tmpClasses.put("audioDevice", "com.meituan.msi.api.audio.AudioDeviceChangeApi");
        tmpClasses.put("authorize", "com.meituan.msi.api.authorize.AuthorizeApi");
        tmpClasses.put("batterOptimizations", "com.meituan.msi.api.batteryinfo.BatteryOptimizationsApi");
        tmpClasses.put("batteryinfo", "com.meituan.msi.api.batteryinfo.GetBatteryInfoApi");
        tmpClasses.put("calendar", "com.meituan.msi.api.calendar.CalendarApi");
        tmpClasses.put("canIUse", "com.meituan.msi.api.caniuse.CanIUseApi");
        tmpClasses.put("captureScreen", "com.meituan.msi.api.capturescreen.CaptureScreenApi");
        tmpClasses.put("chooseContact", "com.meituan.msi.api.contact.ChooseContactApi");
        tmpClasses.put("chooseLocation_default_impl", "com.meituan.msi.api.location.ChooseLocationApi");
        tmpClasses.put("clipboard", "com.meituan.msi.api.clipboard.ClipboardApi");
        tmpClasses.put("compass", "com.meituan.msi.api.compass.CompassApi");
        tmpClasses.put("component_canvas", "com.meituan.msi.api.component.canvas.MsiCanvasViewApi");
        tmpClasses.put("component_effect_video_bridge", "com.meituan.msi.effectvideo.EffectVideoApi");
        tmpClasses.put("component_recommend_bridge", "com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.RecommendViewApi");
        tmpClasses.put("customSampling", "com.meituan.msi.api.report.CustomSamplingApi");
        tmpClasses.put("devicemotion", "com.meituan.msi.api.devicemotion.DeviceMotionApi");
        tmpClasses.put("download_new", "com.sankuai.meituan.kernel.net.msi.DownloadApi");
        tmpClasses.put("fingerprintData", "com.meituan.msi.api.fingerprint.DeviceFingerprintDataApi");
        tmpClasses.put("globalPike_msi", "com.meituan.msi.pike.globalPike.GlobalPikeApi");
        tmpClasses.put("gyroscope", "com.meituan.msi.api.gyroscope.GyroscopeApi");
        tmpClasses.put("headSet", "com.meituan.msi.api.audio.HeadsetApi");
        tmpClasses.put("hornApi", "com.meituan.msi.api.horn.HornApi");
        tmpClasses.put("image", "com.meituan.msi.api.image.ImageApi");
        tmpClasses.put("invoicetitle", "com.meituan.msi.addapter.invoicetitle.IchooseInvoiceTitle");
        tmpClasses.put("isAppsInstalled", "com.meituan.msi.api.appsinstalled.IsAppsInstalledApi");
        tmpClasses.put("jumptolink", "com.meituan.msi.api.router.JumpToLink");
        tmpClasses.put("loadFontFace", "com.meituan.msi.api.font.FontApi");
        tmpClasses.put("location", "com.meituan.msi.api.location.LocationApi");
        tmpClasses.put("logan", "com.meituan.msi.api.Logan.LoganAPI");
        tmpClasses.put("lx", "com.meituan.lx.MsiLx");
        tmpClasses.put("mapComponent", "com.meituan.msi.lib.map.api.BaseMapApi");
        tmpClasses.put("mapiMsiApi", "com.meituan.msi.mapi.MapiMsiApi");
        tmpClasses.put("mapi_base_biz_adaptor", "com.dianping.mapi.msi.MsiMapiSendRequest");
        tmpClasses.put("media", "com.meituan.msi.api.video.MediaAPI");
        tmpClasses.put("modal", "com.meituan.msi.api.dialog.ModalApi");
        tmpClasses.put("msi-keyboard", "com.meituan.msi.api.keyboard.KeyboardApi");
        tmpClasses.put("msiSendSMS", "com.meituan.msi.api.sendmessage.SendSMSApi");
        tmpClasses.put("msi_AppStatusApi", "com.meituan.msi.api.appstatus.AppStatusApi");
        tmpClasses.put("msi_IChooseLocation", "com.meituan.msi.addapter.location.IChooseLocation");
        tmpClasses.put("msi_IGetCityById", "com.meituan.msi.addapter.city.IGetCityById");
        tmpClasses.put("msi_IGetCityByIdSync", "com.meituan.msi.addapter.city.IGetCityByIdSync");
        tmpClasses.put("msi_IPickCity", "com.meituan.msi.addapter.pickcity.IPickCity");
        tmpClasses.put("msi_component_effectVideo", "com.meituan.msi.effectvideo.WebRenderEffectVideo");
        tmpClasses.put("msi_component_input", "com.meituan.msi.api.component.input.InputApi");
        tmpClasses.put("msi_component_nested_page_view_api", "com.meituan.msi.container.nested.component.api.MSIPageViewComponentApi");
        tmpClasses.put("msi_component_pageview_shell", "com.meituan.msi.container.nested.component.MSIPageViewApi");
        tmpClasses.put("msi_component_textArea", "com.meituan.msi.api.component.textaera.TextAreaApi");
        tmpClasses.put("msi_cropImage", "com.meituan.msi.api.cropimage.ICropImage");
        tmpClasses.put("msi_impl_default_swimlane_get_swimlane", "com.meituan.msi.api.impl.swimlane.GetSwimlaneApi");
        tmpClasses.put("msi_interface_account_get_current_account_type", "com.meituan.msi.api.account.IGetCurrentAccountTypeApi");
        tmpClasses.put("msi_interface_common_toast_api", "com.meituan.msi.api.toast.IToastApi");
        tmpClasses.put("msi_interface_swimlane_get_swimlane", "com.meituan.msi.api.swimlane.IGetSwimlaneApi");
        tmpClasses.put("msi_picker", "com.meituan.msi.api.component.picker.PickerApi");
        tmpClasses.put("msi_process", "com.meituan.msi.api.process.ProcessApi");
        tmpClasses.put("msi_publish_sub_event", "com.meituan.msi.api.event.PublishSubApi");
        tmpClasses.put("msi_step", "com.meituan.android.msi.step.StepApi");
        tmpClasses.put("mtGetLocationFingerprint", "com.meituan.msi.location.api.LocationFingerprintApi");
        tmpClasses.put("mt_scanCode", "com.meituan.msi.api.scancode.IScanCode");
        tmpClasses.put("mt_scanImage", "com.meituan.msi.api.scanimage.ScanImage");
        tmpClasses.put("mtfingerprint", "com.meituan.msi.addapter.fingerprint.IGetRiskControlFingerprint");
        tmpClasses.put("network", "com.meituan.msi.api.network.NetworkTypeApi");
        tmpClasses.put("network.ip", "com.meituan.msi.api.network.GetIPAddressAPI");
        tmpClasses.put("network.status", "com.meituan.msi.api.network.GetNetworkStatusAPI");
        tmpClasses.put("openwxminiprogram", "com.meituan.msi.api.router.OpenWxMiniProgram");
        tmpClasses.put("phoneCall", "com.meituan.msi.api.phonecall.MakePhoneCallApi");
        tmpClasses.put("pike_msi", "com.meituan.msi.pike.pike.PikeApi");
        tmpClasses.put("pipApi", "com.meituan.msi.api.pip.PipApi");
        tmpClasses.put("report", "com.meituan.msi.api.report.ReportApi");
        tmpClasses.put("reportMsi", "com.meituan.msi.api.report.ReportMSIMetricsApi");
        tmpClasses.put("request_new", "com.sankuai.meituan.kernel.net.msi.RequestApi");
        tmpClasses.put("schema", "com.meituan.msi.api.schema.OpenLinkApi");
        tmpClasses.put("screen", "com.meituan.msi.api.screen.ScreenApi");
        tmpClasses.put("setting", "com.meituan.msi.api.setting.SettingApi");
        tmpClasses.put("share_default_impl", "com.meituan.msi.addapter.share.IMTShare");
        tmpClasses.put("sharedStorage", "com.meituan.msi.api.sharedstorage.SharedStorageApi");
        tmpClasses.put("sniffer", "com.meituan.msi.api.sniffer.SnifferApi");
        tmpClasses.put("sound", "com.meituan.msi.api.audio.SoundApi");
        tmpClasses.put("sse_new", "com.sankuai.meituan.kernel.net.msi.SseApi");
        tmpClasses.put("statusBar", "com.meituan.msi.api.systemui.statusbar.StatusBarApi");
        tmpClasses.put("storage", "com.meituan.msi.api.storage.StorageApi");
        tmpClasses.put("systemInfo", "com.meituan.msi.api.systeminfo.SystemInfoApi");
        tmpClasses.put("time", "com.meituan.msi.api.time.TimeApi");
        tmpClasses.put("toast", "com.meituan.msi.api.toast.ToastApi");
        tmpClasses.put("upload_new", "com.sankuai.meituan.kernel.net.msi.UploadApi");
        tmpClasses.put("user", "com.meituan.msi.adapter.mtlogin.IMtLogin");
        tmpClasses.put("vibrate", "com.meituan.msi.api.vibrate.VibrateApi");
        tmpClasses.put("video", "com.meituan.msi.api.video.VideoApi");
        tmpClasses.put("webSocket_new", "com.sankuai.meituan.kernel.net.msi.WebSocketApi");
        tmpClasses.put("wifi", "com.meituan.msi.api.wifi.WifiApi");
        tmpClasses.put("wxAccount", "com.meituan.msi.api.wxauthinfo.IUnbindWxAccount");
        tmpClasses.put("wxauthinfo", "com.meituan.msi.adapter.wxauthinfo.IGetWXAuthInfo");
        tmpClasses.put("yoda", "com.meituan.msi.yoda.YodaAPI");
        // This call carries the largest group, every entry put since the ResourceWatermark call,
        // from AppAuthorizeSettingMsi through yoda.
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.msi.api.IMsiApi", tmpClasses, 2);
        tmpClasses.put("msi_location_loader_creator", "com.meituan.msi.location.MSILocationLoader");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.msi.api.location.MsiLocationLoaderCreator", tmpClasses, 10);
        tmpClasses.put("MSICanvas", "com.meituan.msi.api.component.canvas.MsiNativeCanvas");
        tmpClasses.put("MSIInput", "com.meituan.msi.api.component.input.Input");
        tmpClasses.put("MSIMap", "com.meituan.msi.lib.map.api.MscNativeMapDelegate");
        tmpClasses.put("MSINativeRenderRecommendView", "com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.NativeRenderRecommendView");
        tmpClasses.put("MSINestedPageView", "com.meituan.msi.container.nested.component.MSINestedPageView");
        tmpClasses.put("MSITextArea", "com.meituan.msi.api.component.textaera.TextArea");
        tmpClasses.put("NativeRenderEffectVideo", "com.meituan.msi.effectvideo.NativeRenderEffectVideo");
        // The seven component entries put since the previous call, from MSICanvas through
        // NativeRenderEffectVideo, are handed over here with the IMsiComponent name.
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.msi.component.IMsiComponent", tmpClasses, 7);
        tmpClasses.put("OnAppStatusChangeEvent", "com.meituan.msi.module.OnAppStatusChangeEvent");
        tmpClasses.put("onAudioVolumeStatusChangeEvent", "com.meituan.msi.module.OnAudioVolumeStatusChangeEvent");
        tmpClasses.put("onScreenCapture", "com.meituan.msi.module.OnScreenCaptureEvent");
        tmpClasses.put("onUserLoginStatusChange", "com.meituan.msi.user.OnUserLoginStatusChangeEvent");
        tmpClasses.put("onWindowChanged", "com.meituan.msi.module.OnWindowInfoChangedEvent");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.msi.module.ApiModule", tmpClasses, 2);
        tmpClasses.put("passport.check.logout.service", "com.meituan.passport.moduleinterface.CheckLogoutServiceProviderImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.passport.api.CheckLogoutServiceProvider", tmpClasses, 2);
        tmpClasses.put("passport.status.debug", "com.meituan.passport.moduleinterface.PassportProviderImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.passport.api.IPassportProvider", tmpClasses, 2);
        tmpClasses.put("passport.operatorlogin.dialog", "com.meituan.passport.onekeylogin.moduleinterface.OperatorLoginDialogProviderImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.passport.api.OperatorLoginDialogProvider", tmpClasses, 2);
        tmpClasses.put("passport.exchange.report", "com.meituan.passport.moduleinterface.ReportExChangeLoginImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.passport.api.ReportExChangeLoginProvider", tmpClasses, 2);
        tmpClasses.put("passport.oauthlogin", "com.meituan.passport.oauthlogin.moduleinterface.OAuthModuleInterface");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.passport.interfaces.OAuthProvider", tmpClasses, 2);
        tmpClasses.put("passport.operatorlogin", "com.meituan.passport.onekeylogin.moduleinterface.OperatorModuleInterface");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.passport.interfaces.OperatorProvider", tmpClasses, 2);
        tmpClasses.put("passport.mt.interceptor", "com.meituan.passport.standard.InterceptorProviderImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.passport.standard.IMTInterceptorProvider", tmpClasses, 2);
        tmpClasses.put("passport.operation.provider", "com.meituan.passport.interceptor.standard.PassportOperationProviderImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.meituan.passport.standard.interfaces.IPassportOperationProvider", tmpClasses, 2);
        tmpClasses.put("ehc_container_prepare", "com.sankuai.eh.component.web.prepare.EHContainerPrepareImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.sankuai.eh.component.service.spi.IEHContainerPrepare", tmpClasses, 2);
        tmpClasses.put("eh_component_web_viewbuilder", "com.sankuai.eh.component.web.widget.ComponentViewBuilder");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.sankuai.eh.component.service.spi.IViewBuilder", tmpClasses, 2);
        tmpClasses.put("mt_common_net_request_listener_service", "com.sankuai.meituan.kernel.net.controller.impl.RequestListenerImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.sankuai.meituan.common.net.request.IRequestListener", tmpClasses, 3);
        tmpClasses.put("msc", "com.meituan.android.mercury.msc.adaptor.core.MSCAdaptorPreload");
        tmpClasses.put("titansx", "com.dianping.titans.offline.predownload.OfflinePreDownload");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.sankuai.meituan.ipredownload.IPreDownload", tmpClasses, 2);
        tmpClasses.put("ddd", "com.meituan.met.mercury.load.preload.DDLoaderPreload");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.sankuai.meituan.ipredownload.IPreDownloadDDD", tmpClasses, 2);
        tmpClasses.put("cronet_brotli_service", "com.meituan.cronet.nativec.BrotliServiceImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.sankuai.meituan.kernel.net.IBrotliService", tmpClasses, 2);
        tmpClasses.put("kernel", "com.sankuai.meituan.kernel.net.impl.INetFactoryImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.sankuai.meituan.kernel.net.INetFactory", tmpClasses, 2);
        tmpClasses.put("locate.collectUtil", "com.meituan.android.common.locate.CollectUtil");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.sankuai.meituan.location.core.collect.ICollectUtil", tmpClasses, 2);
        tmpClasses.put("default", "com.meituan.metrics.traffic.report.ColorIntervalListenerImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.sankuai.meituan.retrofit2.ext.ColorInterval$ColorIntervalListener", tmpClasses, 2);
        tmpClasses.put("kernel", "com.sankuai.meituan.kernel.net.impl.ColorIntervalManagerImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.sankuai.meituan.retrofit2.ext.ColorInterval$ColorIntervalManager", tmpClasses, 2);
        tmpClasses.put("skyeye", "com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorImpl");
        tmpClasses = AudioHelper.putAndCreate(servicesByInterface, "com.sankuai.meituan.skyeye.library.core.ISkyeyeMonitor", tmpClasses, 2);
        tmpClasses.put("knb-web-bridge-delegate", "com.dianping.titans.js.jshandler.DelegateHandlerFactory");
        // The last group is stored with a plain put, so this is the only interface entry this
        // method writes into servicesByInterface itself; every earlier group goes through
        // AudioHelper.putAndCreate together with the table.
        servicesByInterface.put("com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate", tmpClasses);
    }

    /**
     * 以非懒加载的方式一次性取出所有的，请谨慎使用！！
     *
     * @param service     类名
     * @param serviceName 服务名
     * @param <T>         type
     * @return List<T>
     */
    @Deprecated
    public static <T> List<T> loadServices(Class<T> service, String serviceName, Object... objects) {
        // Goes through getImplementations, so init runs first. A non-empty serviceName narrows the
        // result to that one provider, while a null or empty one instantiates every provider
        // registered for the interface.
        Map<String, String> implConfigs = getImplementations(service.getName(), serviceName);
        if (implConfigs.isEmpty()) {
            return Collections.emptyList();
        }
        // Sized to the number of configured providers; entries that fail to instantiate are left
        // out, so the list can be shorter than this.
        List<T> serviceList = new ArrayList<>(implConfigs.size());

        Context context = appContext;
        // Class names resolve through the application's class loader only if setContext ran before
        // this call; otherwise this class's own loader is used.
        ClassLoader classLoader = context == null ? ServiceLoader.class.getClassLoader() : context.getClassLoader();
        Iterator<Map.Entry<String, String>> iterator = implConfigs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String className = entry.getValue();
            // When no serviceName is given, the whole map arrives unfiltered, so a blank class
            // name can reach this point and is skipped without being reported.
            if (TextUtils.isEmpty(className)) {
                continue;
            }
            // The cast to T is unchecked, so a class that does not implement the interface is not
            // caught here; the mismatch surfaces as a ClassCastException when the caller reads the
            // element as T.
            T instance = (T) createInstance(classLoader, className, objects);
            // A null result means the class failed to load or construct, or had no constructor
            // with a matching argument count. That entry is reported and dropped while the
            // remaining providers still load.
            if (instance == null) {
                new Exception("serviceloader fail to create instance for key=" + entry.getKey() + " className=" + className);
                reportInitFailure();
            } else {
                serviceList.add(instance);
            }
        }
        // Element order follows the iteration order of the provider map, which a HashMap does not
        // define, so callers should not rely on it.
        return serviceList;
    }

    /** Loads the class and calls the constructor that takes the given arguments; null on failure. */
    private static Object createInstance(ClassLoader classLoader, String className, Object... args) {
        try {
            // Passing true runs the class's static initializers during loading. A missing class or
            // a failing initializer throws, lands in the catch below, and yields null.
            Class<?> c = Class.forName(className, true, classLoader);
            for (java.lang.reflect.Constructor<?> k : c.getDeclaredConstructors()) {
                // Constructors match by parameter count only. Calling loadServices with no extra
                // arguments passes an empty varargs array, whose length 0 selects a no-argument
                // constructor; passing one context object selects a one-parameter constructor.
                if (k.getParameterTypes().length == (args == null ? 0 : args.length)) {
                    // Lets private and package-private constructors be invoked as well as public
                    // ones.
                    k.setAccessible(true);
                    // Only the first count-matching constructor is tried, and
                    // getDeclaredConstructors returns constructors in no specified order. If its
                    // parameter types reject the arguments, newInstance throws, and null is
                    // returned without trying other constructors of the same count.
                    return args == null ? k.newInstance() : k.newInstance(args);
                }
            }
        } catch (Throwable e) {
            // Catching Throwable also covers errors such as ExceptionInInitializerError and
            // NoClassDefFoundError. The class name and the exception text are logged before
            // falling through to null.
            MsiLog.e("serviceloader: " + className + " " + e);
        }
        // Also reached when no declared constructor has the required number of parameters.
        return null;
    }

    /**
     * Called both when init fails and when loadServices cannot build an instance. It writes the
     * same fixed message in either case, without the failing class or cause.
     */
    public static void reportInitFailure() {
        if (listener != null) {
            // Logs only when a listener has been set; with listener null, failures reported here
            // leave no trace beyond what createInstance may already have logged.
            MsiLog.e("init  ServiceLoader fail ");
        }
    }

    public static Map<String, Map<String, String>> getAllServices() {
        // Runs init so that the copy below reflects the loaded table rather than a null field.
        init();
        // Builds a copy two levels deep, so callers can change the result freely without altering
        // the shared table that getImplementations returns from.
        Map<String, Map<String, String>> result = new HashMap<>();
        if (servicesByInterface != null && !servicesByInterface.isEmpty()) {
            for (Map.Entry<String, Map<String, String>> entry : servicesByInterface.entrySet()) {
                Map<String, String> map = new HashMap<>();
                // An interface whose inner map is null still appears in the result, mapped to an
                // empty map, so every key in the copy has a non-null value.
                if (entry.getValue() != null) {
                    map.putAll(entry.getValue());
                }
                result.put(entry.getKey(), map);
            }
        }
        return result;
    }

    /**
     * 提前设置下 context
     */
    public static void setContext(Context context) {
        // A null context, or one whose application context is null, is ignored and any earlier
        // value is kept, so calling this again with a bad context never clears a good one.
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        // Only the application context is stored, so this static field does not keep a
        // shorter-lived context such as an Activity alive.
        appContext = context.getApplicationContext();
    }

    /**
     * 以Void.class占位登记下列实现类名
     */
    public static void loadPlaceholders() {
        // A fresh map is assigned, so each call replaces the placeholder table. Its eleven entries
        // fit within the initial capacity of 15 given here.
        nullServiceClasses = new HashMap<>(15);
        // tmpClass aliases the shared field, so every put below lands directly in
        // nullServiceClasses.
        Map<String, Object> tmpClass = nullServiceClasses;
        // Each key is an implementation class name that also appears as a value in loadProviders,
        // and every value is Void.class.
        tmpClass.put("com.sankuai.eh.component.web.prepare.EHContainerPrepareImpl", Void.class);
        tmpClass.put("com.meituan.mark.ability.push_logan.PushLoganResource", Void.class);
        tmpClass.put("com.meituan.metrics.traffic.report.ColorIntervalListenerImpl", Void.class);
        tmpClass.put("com.meituan.mark.ability.horn_uuid.HornUUIDResource", Void.class);
        tmpClass.put("com.sankuai.meituan.kernel.net.impl.INetFactoryImpl", Void.class);
        tmpClass.put("com.meituan.mark.ability.horn_sharkpush.HornSharkPushResource", Void.class);
        tmpClass.put("com.meituan.mark.ability.ffp2_shell_common.FFP2ShellCommon", Void.class);
        tmpClass.put("com.meituan.mark.ability.horn_monitor.HornMonitorResource", Void.class);
        tmpClass.put("com.meituan.metrics.traffic.report.FFPProviderNetImpl", Void.class);
        tmpClass.put("com.meituan.metrics.traffic.report.NetReportProviderImpl", Void.class);
        tmpClass.put("com.sankuai.meituan.kernel.net.impl.ColorIntervalManagerImpl", Void.class);
    }


}
