/*
 * Exposes a React Native module that lets JavaScript request, call and close native bus services
 * held in the ServiceRegistry singleton. JavaScript first calls requestService to get a service
 * id. It then invokes methods on that id through call (synchronous) or callAsync (promise-based).
 * It ends with closeService, or lets destruction of the page's activity close the service. Each
 * call reads trace and timing fields from extraInfo, reports a start and an end through
 * BusReporter (tagged with BizInfo when the registry has it), and finds the target method by
 * reflection. Responses share one shape: status, code, optional data, and a meta map echoing
 * extraInfo plus a native end timestamp.
 */
package com.meituan.android.sakbus.mrn;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.codelog.Appender.CloseHandle;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.recce.common.bridge.eventCenter.EventCenter;
import com.meituan.android.recce.common.bridge.eventCenter.EventListenerInterface;
import com.meituan.android.sakbus.service.BizInfo;
import com.meituan.android.sakbus.service.BusService;
import com.meituan.android.sakbus.service.ErrorCallback;
import com.meituan.android.sakbus.service.ServiceCall;
import com.meituan.android.sakbus.service.ServiceRegistry;
import com.meituan.android.sakbus.service.SyncBusService;
import com.meituan.android.sakbus.utils.BusReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

@Keep
@ReactModule(name = BusNativeBridge.MODULE_NAME)
public class BusNativeBridge extends ReactContextBaseJavaModule {

    private static final String TAG = "BusNativeBridge";
    /**
     * Context given at construction; it is the reporting context for BusReporter, the source of
     * the current activity and the Application that hosts the auto-close callbacks.
     */
    private ReactApplicationContext mReactApplicationContext;

    /**
     * Name JavaScript uses to find this module; both the annotation and getName return it, so the
     * two stay in sync.
     */
    public static final String MODULE_NAME = "SAKBusBridge";

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    public BusNativeBridge(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactApplicationContext = reactContext;
    }

    /*===== api ======*/

    /**
     * 调用serviceId暴露的同步方法
     *
     * @param extraInfo  extraInfo
     * @param methodName   方法名
     * @param argumentArray  参数
     * @return 返回值
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap call(ReadableMap extraInfo, String methodName, ReadableArray argumentArray) {
        //解析入参
        String traceId = extraInfo.getString("traceId");
        String serviceId = extraInfo.getString("serviceId");
        // Parsed as text with Long.valueOf, so a missing or non-numeric bridgeStartTimestamp
        // throws before any report; bridgeCostTime is JS-to-native latency, e.g. a start of "1000"
        // and an entry time of 1030 give 30.
        long bridgeStartTimestamp = Long.valueOf(extraInfo.getString("bridgeStartTimestamp"));
        long bridgeNativeEndTimestamp = System.currentTimeMillis();

        MapBuilder.Builder<String, Object> logParams = MapBuilder.<String, Object>builder()
                .put("traceId", traceId)
                .put("serviceId", serviceId)
                .put("isSync", 1)
                .put("methodName", methodName)
                .put("bridgeCostTime", bridgeNativeEndTimestamp - bridgeStartTimestamp);

        //加入biz信息
        ServiceRegistry registry = ServiceRegistry.Holder.INSTANCE;
        // The BizInfo lookup is skipped for an empty id; when found, its bizName and bizScene tag
        // both the start and the end report.
        BizInfo bizInfo = TextUtils.isEmpty(serviceId) ? null : (BizInfo) registry.bizInfoMap.get(serviceId);
        if (bizInfo != null) {
            logParams.put("bizName", bizInfo.bizName);
            logParams.put("bizScene", bizInfo.bizScene);
        }
        BusReporter.reportStart(mReactApplicationContext, logParams.build());

        mReactApplicationContext.getBaseContext();
        // 构建申明信息
        ServiceCall call = new ServiceCall(serviceId, methodName);
        // 参数转换
        Object[] args = ArgumentConverter.convert(argumentArray);
        // 取出服务
        BusService service = registry.getService(serviceId);
        // 数据返回
        Object obj = null;
        // Only a failed lookup or invocation sets this, so an id with no registered service still
        // answers success with null data.
        boolean failed = false;
        // 服务调用
        if (service != null) {
            // A SyncBusService gets the no-argument call(), ignoring the converted arguments and
            // the method name.
            if (service instanceof SyncBusService) {
                obj = ((SyncBusService) service).call();
            } else {
                // Parameter types come from each argument's runtime class and getDeclaredMethod
                // matches them exactly, so an Integer argument does not find an int parameter, and
                // inherited methods are not found.
                Class[] argsTypes = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    argsTypes[i] = args[i].getClass();
                }
                try {
                    // On a lookup or invoke failure obj stays null and the response reports failure.
                    Method method = findPublicMethod(service.getClass(), call.methodName, argsTypes);
                    obj = method.invoke(service, args);
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                    failed = true;
                }
            }
        }
        long cbDate = System.currentTimeMillis();
        // Duration covers only native work from entry to now, not the bridge latency already sent
        // with the start report.
        float cost = (float) (cbDate - bridgeNativeEndTimestamp);

        MapBuilder.Builder<String, Object> reportContent2 = MapBuilder.<String, Object>builder()
                .put("traceId", traceId)
                .put("serviceId", serviceId)
                .put("isSync", 1)
                .put("methodName", methodName)
                .put("status", failed ? 0 : 1);

        if (bizInfo != null) {
            reportContent2
                    .put("bizName", bizInfo.bizName)
                    .put("bizScene", bizInfo.bizScene);
        }
        reportContent2.put("duration", cost);
        BusReporter.reportEnd(mReactApplicationContext, reportContent2.build(), cost);

        WritableMap response = Arguments.createMap();

        response.putString("status", failed ? "fail" : "success");
        // The code mirrors status: 404 for a failed lookup or invocation, 200 otherwise.
        response.putInt("code", failed ? 404 : 200);

        //putData，JS层收到的字段名是data
        putData(response, obj);

        //在Meta添加入参和java端bridge执行结束的时间戳
        WritableMap meta = Arguments.createMap();
        // meta echoes every extraInfo field, so traceId and bridgeStartTimestamp return to
        // JavaScript beside the native end time.
        meta.merge(extraInfo);
        meta.putString("bridgeNativeEndTimestamp", String.valueOf(cbDate));
        response.putMap("meta", meta);

        response.toString();
        return response;
    }

    /**
     * Accepts only a method declared directly on serviceClass with exactly these parameter types,
     * and only if it is public. A non-public match becomes NoSuchMethodException, so callers treat
     * it as not found. setAccessible lets invoke succeed even when the service class itself is not
     * public.
     */
    private static Method findPublicMethod(Class<?> serviceClass, String methodName, Class[] argsTypes)
            throws NoSuchMethodException {
        Method method = serviceClass.getDeclaredMethod(methodName, argsTypes);
        if (!Modifier.isPublic(method.getModifiers())) {
            throw new NoSuchMethodException(methodName);
        }
        method.setAccessible(true);
        return method;
    }

    /**
     * Writes the result under data only for null, Integer, Double, String and Boolean; any other
     * type, such as a Long or a map, leaves the data key absent.
     */
    private void putData(WritableMap response, Object data){
        if(null == data) {
            response.putNull("data");
        } else if (data instanceof Integer) {
            response.putInt("data", (Integer) data);
        } else if (data instanceof Double) {
            response.putDouble("data", (Double) data);
        } else if (data instanceof String) {
            response.putString("data", (String) data);
        } else if (data instanceof Boolean) {
            response.putBoolean("data", (Boolean) data);
        }
    }

    /**
     * 调用serviceId暴露的异步方法
     *
     * @param extraInfo logInfo
     * @param methodName  方法名
     * @param argumentArray 参数
     * @param promise        返回Promise对象
     */
    @ReactMethod
    public void callAsync(ReadableMap extraInfo, String methodName, ReadableArray argumentArray, Promise promise) {

        //解析入参
        String traceId = extraInfo.getString("traceId");
        String serviceId = extraInfo.getString("serviceId");
        long bridgeStartTimestamp = Long.valueOf(extraInfo.getString("bridgeStartTimestamp"));
        long bridgeNativeEndTimestamp = System.currentTimeMillis();

        // Same parsing and start report as call, except isSync is 0.
        MapBuilder.Builder<String, Object> logParams = MapBuilder.<String, Object>builder()
                .put("traceId", traceId)
                .put("serviceId", serviceId)
                .put("isSync", 0)
                .put("methodName", methodName)
                .put("bridgeCostTime", bridgeNativeEndTimestamp - bridgeStartTimestamp);

        //加入biz信息
        ServiceRegistry registry = ServiceRegistry.Holder.INSTANCE;
        BizInfo bizInfo = TextUtils.isEmpty(serviceId) ? null : (BizInfo) registry.bizInfoMap.get(serviceId);
        if (bizInfo != null) {
            logParams.put("bizName", bizInfo.bizName);
            logParams.put("bizScene", bizInfo.bizScene);
        }
        BusReporter.reportStart(mReactApplicationContext, logParams.build());

        mReactApplicationContext.getBaseContext();
        // 构建申明
        ServiceCall call = new ServiceCall(serviceId, methodName);
        // 参数转换
        Object[] args = ArgumentConverter.convert(argumentArray);
        // 错误回调
        ErrorCallback callback = new ErrorCallback() {
            // Shared failure path: sends an end report with status 0 and the error code, then
            // rejects the promise with the code, the text and a map holding an error entry plus
            // meta.
            @Override
            public void onError(String code, String error) {
                long cbDate = System.currentTimeMillis();
                float cost = (float) (cbDate - bridgeNativeEndTimestamp);

                MapBuilder.Builder<String, Object> reportContent = MapBuilder.<String, Object>builder()
                        .put("traceId", traceId)
                        .put("serviceId", serviceId)
                        .put("isSync", 0)
                        .put("bridgeName", "callAsync")
                        .put("methodName", methodName)
                        .put("status", 0)
                        .put("errorStage", "stage")
                        .put("errorCode", code)
                        .put("methodName", methodName);
                        if (bizInfo != null) {
                            reportContent
                                    .put("bizName", bizInfo.bizName)
                                    .put("bizScene", bizInfo.bizScene);
                        }
                        reportContent.put("duration", cost);
                BusReporter.reportEnd(mReactApplicationContext, reportContent.build(), cost);

                //错误返回
                WritableMap errorMap = Arguments.createMap();
                WritableMap errorSubMap = Arguments.createMap();
                errorSubMap.putString("stage", "router");
                errorSubMap.putString("code", code);
                // message carries the code, not the error text; the text reaches JavaScript only
                // as the rejection message.
                errorSubMap.putString("message", code);
                errorMap.putMap("error", errorSubMap);

                WritableMap meta = Arguments.createMap();
                meta.merge(extraInfo);
                meta.putString("bridgeNativeEndTimestamp", String.valueOf(cbDate));
                errorMap.putMap("meta", meta);
                errorMap.toString();

                promise.reject(code, error, errorMap);
            }
        };

        // Checks run in this order: an empty id rejects with 500, a closed id returns, an unknown
        // service rejects with 404.
        if (TextUtils.isEmpty(serviceId)) {
            callback.onError("500", "serviceId is empty");
            return;
        }
        // A closed id ends here without an end report and without settling the promise.
        if (registry.closedServiceIds.contains(serviceId)) {
            return;
        }
        BusService service = registry.getService(serviceId);
        if (service == null) {
            callback.onError("404", "service not found");
            return;
        }
        // 服务调用
        if (service instanceof SyncBusService) {
            ((SyncBusService) service).callAsync();
        } else {
            // The service method receives the converted arguments plus the ErrorCallback as a
            // final parameter. For arguments "a" and 2.0 the lookup wants (String, Double,
            // ErrorCallback) and passes ("a", 2.0, callback); with no arguments it wants just
            // (ErrorCallback).
            Class[] argsTypes = null;
            Object[] argsValues = null;
            if (args.length > 0) {
                argsTypes = new Class[args.length + 1];
                argsValues = new Object[args.length + 1];
                for (int i = 0; i < args.length; i++) {
                    argsTypes[i] = args[i].getClass();
                    argsValues[i] = args[i];
                }
            } else {
                argsTypes = new Class[1];
                argsValues = new Object[1];
            }
            // 最后一个参数为错误回调
            argsTypes[argsTypes.length - 1] = ErrorCallback.class;
            // argsTypes and argsValues have equal length, so this index is also the last slot of
            // the values array.
            argsValues[argsTypes.length - 1] = callback;

            try {
                Method method = findPublicMethod(service.getClass(), call.methodName, argsTypes);
                // The return value is ignored. A call that returns resolves the promise below, like
                // the SyncBusService branch, unless the ErrorCallback has already rejected it.
                method.invoke(service, argsValues);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                // Any lookup or invocation failure, including an exception thrown inside the
                // service method and wrapped in InvocationTargetException, rejects with 404.
                callback.onError("404", "method not found");
                return;
            }
        }
        // Resolves with status and meta only; no data field is sent on the asynchronous path.
        WritableMap response = Arguments.createMap();
        response.putString("status", "success");
        response.putInt("code", 200);
        WritableMap meta = Arguments.createMap();
        meta.merge(extraInfo);
        meta.putString("bridgeNativeEndTimestamp", String.valueOf(System.currentTimeMillis()));
        response.putMap("meta", meta);
        promise.resolve(response);
    }

    /**
     * 关闭通道
     * @param extraInfo  参数中会包含serviceId
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap closeService(ReadableMap extraInfo) {
        String serviceId = extraInfo.getString("serviceId");
        // The registry close runs before the response is built, and the response is success with
        // no check of what close did.
        ServiceRegistry.Holder.INSTANCE.close(serviceId);

        long bridgeNativeEndTimestamp = System.currentTimeMillis();
        WritableMap response = Arguments.createMap();
        response.putString("status", "success");
        response.putInt("code", 200);

        WritableMap meta = Arguments.createMap();
        meta.merge(extraInfo);
        meta.putString("bridgeNativeEndTimestamp", String.valueOf(bridgeNativeEndTimestamp));
        response.putMap("meta", meta);

        response.toString();
        return response;
    }

    /**
     * 申请一个service
     *
     * @param serviceName service名
     * @param interfaceName service暴露的接口名
     * @param propertyList 申请的时候的自定义参数
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap requestService(
            ReadableMap extraInfo, String serviceName, String interfaceName, ReadableArray propertyList) {
        ServiceRegistry registry = ServiceRegistry.Holder.INSTANCE;
        // The registry maps the name and property list to a service id, or to null when it cannot
        // supply one.
        String serviceId = registry.requestServiceId(serviceName, propertyList);
        String status = "";
        int code;
        if (serviceId != null) {
            status = "success";
            code = 200;
            CloseHandle closeHandle = new CloseHandle();
            BusService busService = registry.getService(serviceId);
            if (busService != null) {
                // The service is started here; its matching onBusStop comes from autoCloseService
                // when the page's activity is destroyed.
                busService.onBusStart();
            }
            // Each successful request registers its own lifecycle callback for this id.
            autoCloseService(serviceId, closeHandle);
        } else {
            status = "fail";
            code = 404;
        }

        long bridgeNativeEndTimestamp = System.currentTimeMillis();
        //在返回Map对象中添加status、code字段
        WritableMap response = Arguments.createMap();
        response.putString("status", status);
        response.putInt("code", code);

        //在Meta添加入参和java端bridge执行结束的时间戳
        WritableMap meta = Arguments.createMap();
        meta.merge(extraInfo);
        // This is the id JavaScript must pass in extraInfo to call, callAsync and closeService; it
        // is null on failure.
        meta.putString("serviceId", serviceId);
        meta.putString("bridgeNativeEndTimestamp", String.valueOf(bridgeNativeEndTimestamp));
        response.putMap("meta", meta);
        response.toString();
        return response;
    }

    private void sendEvent(String name, String value) {
        // Sends a name and string value to JavaScript listeners through the app event emitter
        // module.
        RCTNativeAppEventEmitter ev = getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class);
        ev.emit(name, value);
    }
    @ReactMethod
    public void subscribe(ReadableMap logInfo, String eventName) {
        // Each subscribe creates a new EventForwarder and hands it to the EventCenter under
        // eventName; logInfo is not read.
        EventListenerInterface subscribeRef = new EventForwarder();
        EventCenter.getInstance().addListener(eventName, subscribeRef);
    }

    @ReactMethod
    public void unsubscribe(ReadableMap logInfo, String eventName) {
        // Removal is by event name only; no listener reference is passed.
        EventCenter.getInstance().removeListener(eventName);
    }

    // 当前页面销毁时停止并关闭服务
    private void autoCloseService(final String serviceId, CloseHandle closeHandle) {
        // Callbacks are registered only when the application context is an Application; otherwise
        // the service is never auto-closed.
        if (mReactApplicationContext.getApplicationContext() instanceof Application) {
            Application application = (Application) mReactApplicationContext.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new ActivitySwitchCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Compared with the React context's current activity when the destroy event
                    // arrives, so destroying any other activity leaves the service running.
                    if (mReactApplicationContext.getCurrentActivity() == activity) {
                        ServiceRegistry registry = ServiceRegistry.Holder.INSTANCE;
                        BusService busService = registry.getService(serviceId);
                        if (busService != null) {
                            busService.onBusStop();
                        }
                        // onBusStop runs before the registry close, and the callback then
                        // unregisters itself so it fires at most once.
                        registry.close(serviceId);
                        application.unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
    }
}
