/*
 * Answers getRiskControlFingerprint with the device fingerprint from FingerprintManager.
 * getRiskControlFingerprintMsi wraps the context and builds a FingerprintCallback. It then either
 * runs FingerprintHandler directly when in the main process or sends an IPCParam naming that
 * handler over IPCBridge. Either way the outcome, or an IPC exception mapped to error 500, ends in
 * the same FingerprintCallback, which reports to the caller.
 */
package com.meituan.msi.addapter.fingerprint;

import android.text.TextUtils;

import com.android.meituan.multiprocess.IPCBridge;
import com.android.meituan.multiprocess.exception.MultiProcessException;
import com.google.gson.Gson;
import com.meituan.android.common.fingerprint.FingerprintManager;
import com.meituan.android.singleton.ServiceLocator;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IApiCallback;
import com.meituan.msi.api.ipc.IPCGsonHolder;
import com.meituan.msi.api.ipc.YodaResponseListener;
import com.meituan.msi.api.ipc.IPCInvokeTask;
import com.meituan.msi.api.ipc.IPCResponseCallback;
import com.meituan.msi.bean.EmptyParam;
import com.meituan.msi.bean.IPCInvokeResponse;
import com.meituan.msi.bean.IPCParam;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.ApiContext;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.util.GrayscaleConfigUtils;
import com.meituan.msi.util.JsonUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.lang.ref.WeakReference;

/**
 * 获取风控fingerprint
 */
public class IGetRiskControlFingerprint implements IMSIFingerprint {

    /**
     * Builds an IPCInvokeResponse that always carries a FingerprintResult. A missing manager marks
     * the response failed instead of throwing and leaves the fingerprint field unset.
     */
    public static final class FingerprintHandler implements YodaResponseListener<EmptyParam, FingerprintResult> {
        @Override
        public IPCInvokeResponse<FingerprintResult> invoke(EmptyParam emptyParam) {
            IPCInvokeResponse<FingerprintResult> response = new IPCInvokeResponse<>();
            FingerprintManager fingerprintManager = (FingerprintManager) ServiceLocator.instance.get();
            FingerprintResult ret = new FingerprintResult();
            if (fingerprintManager == null) {
                response.isFailed = true;
                response.markFingerprintManagerNull();
                response.realResult = ret;
            } else {
                String fingerprint = fingerprintManager.fingerprint();
                ret.fingerprint = fingerprint;
                response.realResult = ret;
            }

            return response;
        }
    }

    /**
     * 获取风控指纹
     */
    @Override
    @MsiApiDefaultImpl
    final public void getRiskControlFingerprintMsi(final ApiContext context) {

        // The cast requires the incoming ApiContext to be a MsiContext; otherwise a
        // ClassCastException escapes before any callback is made, since only MultiProcessException
        // is caught below.
        MsiCustomContext ctx = new MsiCustomContext((MsiContext) context);
        final IApiCallback<FingerprintResult> originCallback = new ApiCallback<FingerprintResult>(ctx);
        // 获取指纹
        FingerprintHandler ipcInvokeHandler = new FingerprintHandler();

        // Because resultCallback also holds originCallback strongly, this weak reference stays set
        // for as long as resultCallback is reachable.
        WeakReference<IApiCallback<FingerprintResult>> weakRef = new WeakReference<>(originCallback);
        // 灰度开启时优先回调原始 callback，否则走弱引用
        boolean switcher = GrayscaleConfigUtils.isGrayscaleEnabled("1233200_89475912_fix_weakreference", null);
        FingerprintCallback resultCallback = new FingerprintCallback(weakRef, originCallback, switcher, ctx);
        Gson gson = IPCGsonHolder.gson;
        try {
            IPCParam<EmptyParam> ipcParam = new IPCParam<EmptyParam>();
            EmptyParam paramObj = EmptyParam.INSTANCE;
            if (!(paramObj instanceof EmptyParam)) {
                ipcParam.setData(paramObj);
            }
            // The handler's class name travels in the serialized param for the cross-process path.
            ipcParam.setHandlerName(FingerprintHandler.class.getName());
            // 判断当前进程是否是 主进程，不是则跨进程调用
            if (ProcessUtils.isMainProcess(MsiGlobals.appContext)) {
                // FingerprintHandler ignores its argument, so whatever getData returns does not
                // affect this local call.
                IPCInvokeResponse<FingerprintResult> fingerprintResultIPCInvokeResponse = ipcInvokeHandler.invoke(ipcParam.getData());
                MsiLog.e("主进程执行:" + (fingerprintResultIPCInvokeResponse.isFailed ? "onFail" : "onSuccess"));
                // Locally, failure arises only from a null FingerprintManager, with the code and
                // message taken from the response.
                if (fingerprintResultIPCInvokeResponse.isFailed) {
                    resultCallback.onFail(fingerprintResultIPCInvokeResponse.getErrCode(), fingerprintResultIPCInvokeResponse.getErrMessage());
                } else {
                    resultCallback.onSuccess(fingerprintResultIPCInvokeResponse.realResult);
                }
            } else {
                new IPCInvokeTask();
                // The JSON-serialized param goes to the main process, and resultCallback, wrapped
                // in IPCResponseCallback, is what this call is given for the reply.
                IPCBridge.invokeAsync(JsonUtils.toJson(ipcParam), new IPCResponseCallback(resultCallback));
            }
        } catch (MultiProcessException e) {
            MsiLog.e("跨进程框架执行异常:" + (TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage()));
            // The exception message may be empty or null. The log above substitutes an empty
            // string, but onFail receives it unchanged together with code 500.
            resultCallback.onFail(500, e.getMessage());
        }
    }
}
