/*
 * Runs a request that arrives from another process. The JSON string is parsed into an IPCParam,
 * the class it names is loaded and instantiated as a YodaResponseListener, and that listener's
 * result is sent back as JSON through the callback. If loading or instantiation fails, a response
 * marked isFailed is sent instead, and every caught exception is logged.
 */
package com.meituan.msi.api.ipc;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.android.meituan.multiprocess.exception.IPCException;
import com.android.meituan.multiprocess.invoker.AsyncInvoker;
import com.android.meituan.multiprocess.invoker.InvokeCallback;
import com.meituan.msi.api.audio.AudioHelper;
import com.meituan.msi.bean.IPCInvokeResponse;
import com.meituan.msi.bean.IPCParam;
import com.meituan.msi.util.JsonUtils;

public final class IPCInvokeHandler implements AsyncInvoker {
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public final void invoke(Object obj, InvokeCallback callback) {
        String str = (String) obj;
        try {

            IPCParam ipcParam = (IPCParam) JsonUtils.fromJson(str, IPCParam.class);

            // The target class is named by the caller and created by reflection
            Class<?> listenerClass = Class.forName(ipcParam.getHandlerName(), false, IPCInvokeHandler.class.getClassLoader());
            // Only classes implementing YodaResponseListener are accepted; any other class is
            // reported as not found, so it takes the same failure path.
            if (!YodaResponseListener.class.isAssignableFrom(listenerClass)) {
                throw new ClassNotFoundException(ipcParam.getHandlerName());
            }
            // newInstance needs an accessible no-argument constructor; otherwise
            // IllegalAccessException or InstantiationException leads to the failure reply.
            YodaResponseListener responseListener = (YodaResponseListener) listenerClass.newInstance();
            Object result = responseListener.invoke(ipcParam.getData());
            String onSuccess = JsonUtils.toJson(result);
            callback.onResult(onSuccess);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | IPCException e) {
            // For an IPCException no failure reply is sent, but it is still logged below.
            if (!(e instanceof IPCException)) {
                IPCInvokeResponse errorResult = new IPCInvokeResponse();
                errorResult.isFailed = true;
                // An error while sending the failure reply is ignored, so the original exception
                // is still logged.
                try {
                    callback.onResult(JsonUtils.toJson(errorResult));
                } catch (IPCException e2) {
                }
            }
            AudioHelper.logException(e, new StringBuilder("failed to invoke in remote process: "));
        }
    }
}
