/**
 * Stand-in for the maker's JS bridge portal: a registry of API objects. {@link #invoke} finds the
 * method annotated {@code @MsiApiMethod(name = ...)} for the called name, builds its request from
 * the JSON arguments (gson, into the annotation's request class) and calls it with a
 * {@link MsiContext}; the method answers through the context's success/error callback.
 */
package com.meituan.msi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.api.ReplyActionListener;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class ApiPortal {

    private static final class Entry {
        final Object target;
        final Method method;
        final MsiApiMethod meta;

        Entry(Object target, Method method, MsiApiMethod meta) {
            this.target = target;
            this.method = method;
            this.meta = meta;
        }
    }

    private final Activity activity;
    private final EventDispatcher eventDispatcher;
    private final Map<String, Entry> apis = new HashMap<>();
    private final Gson gson = new Gson();

    /** The bridge's own APIs, offered to every page beside those the container adds. */
    static final String[] BUILT_IN_APIS = {
            "com.meituan.msi.api.caniuse.CanIUseApi",
            "com.meituan.msi.api.time.TimeApi",
            "com.meituan.msi.api.appsinstalled.IsAppsInstalledApi",
            "com.meituan.msi.api.audio.SoundApi",
            "com.meituan.msi.api.audio.HeadsetApi",
            "com.meituan.msi.api.accessibility.AccessibilityApi",
            "com.meituan.msi.api.batteryinfo.BatteryOptimizationsApi",
            "com.meituan.msi.api.calendar.CalendarApi",
            "com.meituan.msi.api.capturescreen.CaptureScreenApi",
            "com.meituan.msi.api.cipher.CipherApi",
            "com.meituan.msi.api.horn.HornApi",
            "com.meituan.msi.api.keyboard.KeyboardApi",
            "com.meituan.msi.api.network.GetIPAddressAPI",
            "com.meituan.msi.api.network.GetNetworkStatusAPI",
            "com.meituan.msi.api.Logan.LoganAPI",
            "com.meituan.msi.api.msiprivate.MsiFeConfigApi",
            "com.meituan.msi.api.router.OpenWxMiniProgram",
            "com.meituan.msi.api.address.ChooseAddress",
            "com.meituan.msi.api.shortcut.ShortcutApi",
            "com.meituan.msi.api.image.ImageApi",
            "com.meituan.msi.api.accelerometer.AccelerometerApi",
            "com.meituan.msi.api.gyroscope.GyroscopeApi",
            "com.meituan.msi.api.impl.swimlane.GetSwimlaneApi",
            "com.meituan.msi.container.nested.api.NestedContainerApi",
            "com.meituan.msi.container.nested.component.MSIPageViewApi",
            "com.meituan.msi.effectvideo.WebRenderEffectVideo",
            "com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.WebRenderRecommendView",
            "com.meituan.msi.api.abtest.IABTest",
            "com.meituan.msi.pike.pike.PikeApi",
            "com.meituan.msi.pike.globalPike.GlobalPikeApi",
            "com.meituan.msi.pike.aggPike.AggPikeApi",
    };

    private ApiPortal(Builder builder) {
        this.activity = builder.activity;
        this.eventDispatcher = builder.eventDispatcher;
        // the APIs read the app through MsiGlobals; the first page's portal sets it when the msi
        // launch task has not
        if (MsiGlobals.appContext == null && activity != null) {
            MsiGlobals.appContext = activity.getApplicationContext();
        }
        for (Object api : builder.apis) {
            register(api);
        }
        for (String name : BUILT_IN_APIS) {
            try {
                register(Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | LinkageError e) {
                // an API not in this build is not offered
            }
        }
    }

    /** Registers every {@code @MsiApiMethod} of the object (its class and superclasses). */
    public void register(Object api) {
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                add(api, m, m.getAnnotation(MsiApiMethod.class));
            }
            // an API interface (IMsiChooseAddress, ...) names its methods; the class implements them
            for (Class<?> i : c.getInterfaces()) {
                for (Method m : i.getMethods()) {
                    MsiApiMethod meta = m.getAnnotation(MsiApiMethod.class);
                    if (meta != null) {
                        try {
                            add(api, api.getClass().getMethod(m.getName(), m.getParameterTypes()), meta);
                        } catch (NoSuchMethodException e) {
                            // left abstract: not offered
                        }
                    }
                }
            }
        }
    }

    private void add(Object api, Method m, MsiApiMethod meta) {
        if (meta != null && !apis.containsKey(meta.name())) {
            m.setAccessible(true);
            apis.put(meta.name(), new Entry(api, m, meta));
            ReplyActionListener.register(meta, m);
        }
    }

    public boolean has(String name) {
        return apis.containsKey(name);
    }

    /** Calls the API by name; the answer comes through callback (once). */
    public void invoke(String name, JsonObject args, MsiContext.Callback callback) {
        final MsiContext context = new MsiContext(activity, name, args, eventDispatcher, callback);
        final Entry entry = apis.get(name);
        if (entry == null) {
            context.onError(MsiContext.STATUS_ERROR, "api not found: " + name, MsiErrors.apiError(10001));
            return;
        }
        final Object[] callArgs;
        try {
            callArgs = buildArgs(entry, context, args);
        } catch (RuntimeException e) {
            context.onError(400, "bad arguments for " + name + ": " + e.getMessage(), MsiErrors.requestError(29999));
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    Object result = entry.method.invoke(entry.target, callArgs);
                    if (entry.method.getReturnType() != void.class && !context.isAnswered()) {
                        context.onSuccess(result);
                    }
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    context.onError(MsiContext.STATUS_ERROR, String.valueOf(cause.getMessage()),
                            MsiErrors.runtimeError(58999));
                } catch (IllegalAccessException e) {
                    context.onError(MsiContext.STATUS_ERROR, e.getMessage(), MsiErrors.runtimeError(58999));
                }
            }
        };
        if (entry.meta.onUiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }

    private Object[] buildArgs(Entry entry, MsiContext context, JsonObject args) {
        Class<?>[] types = entry.method.getParameterTypes();
        Object[] out = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t.isInstance(context)) {
                out[i] = context;
            } else if (t == JsonObject.class) {
                out[i] = args;
            } else {
                Class<?> requestType = entry.meta.request() != Void.class ? entry.meta.request() : t;
                out[i] = gson.fromJson(args != null ? args : new JsonObject(), requestType);
            }
        }
        return out;
    }

    public static final class Builder {
        private Activity activity;
        private EventDispatcher eventDispatcher;
        private final java.util.List<Object> apis = new java.util.ArrayList<>();

        public Builder setActivityContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setEventDispatcher(EventDispatcher eventDispatcher) {
            this.eventDispatcher = eventDispatcher;
            return this;
        }

        public Builder addApi(IMsiApi api) {
            apis.add(api);
            return this;
        }

        public ApiPortal build() {
            return new ApiPortal(this);
        }
    }
}
