package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.callfactory.NamedCallFactories;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.raw.c_2;
import com.sankuai.meituan.retrofit2.raw.d_2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Stand-in for the maker's retrofit: turns an annotated service interface into calls. Each method's
 * annotations build a {@link Request}; the call runs the interceptors, then the raw call factory
 * (picked by name, e.g. "oknv" or "okhttp", or given as an object); converters turn the bodies.
 */
public final class Retrofit {
    final okhttp3.HttpUrl baseUrl;
    final c_2.a callFactory;
    final List<y> interceptors;
    final List<k.a> converterFactories;
    final List<CallAdapter.Factory> callAdapterFactories;
    final Executor callbackExecutor;
    final String from;
    final com.sankuai.meituan.retrofit2.raw.EventSource.Factory eventSourceFactory;
    private final Map<Method, ServiceMethod<?>> cache = new ConcurrentHashMap<>();

    Retrofit(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.callFactory = builder.callFactory;
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        List<k.a> converters = new ArrayList<>();
        converters.add(new BodyConverterFactory());
        converters.addAll(builder.converterFactories);
        this.converterFactories = Collections.unmodifiableList(converters);
        this.callAdapterFactories = Collections.unmodifiableList(new ArrayList<>(builder.callAdapterFactories));
        this.callbackExecutor = builder.callbackExecutor;
        this.from = builder.from;
        this.eventSourceFactory = builder.eventSourceFactory;
    }

    /** A server-sent-event stream for the request, made by the builder's event source factory. */
    public com.sankuai.meituan.retrofit2.raw.EventSource newEventSource(Request request,
            com.sankuai.meituan.retrofit2.raw.EventSourceListener listener) {
        if (eventSourceFactory == null) {
            throw new IllegalStateException("No event source factory.");
        }
        return eventSourceFactory.newEventSource(request, listener);
    }

    public String baseUrl() {
        return baseUrl.toString();
    }

    public c_2.a callFactory() {
        return callFactory;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                case "toString":
                                    return service.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                                default:
                                    return method.invoke(this, args);
                            }
                        }
                        ServiceMethod<Object> serviceMethod = (ServiceMethod<Object>) loadServiceMethod(method);
                        Call<Object> call = new RealCall<>(Retrofit.this, serviceMethod, args == null ? new Object[0] : args);
                        return serviceMethod.callAdapter.adapt(call);
                    }
                });
    }

    ServiceMethod<?> loadServiceMethod(Method method) {
        ServiceMethod<?> result = cache.get(method);
        if (result == null) {
            result = new ServiceMethod<>(this, method);
            cache.put(method, result);
        }
        return result;
    }

    public CallAdapter<?> callAdapter(Type returnType) {
        for (CallAdapter.Factory factory : callAdapterFactories) {
            CallAdapter<?> adapter = factory.get(returnType);
            if (adapter != null) {
                return adapter;
            }
        }
        if (ConverterUtils.rawType(returnType) == Call.class && returnType instanceof ParameterizedType) {
            final Type responseType = ConverterUtils.parameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Call<?>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public <R> Call<?> adapt(Call<R> call) {
                    return call;
                }
            };
        }
        throw new IllegalArgumentException("Could not locate call adapter for " + returnType);
    }

    @SuppressWarnings("unchecked")
    public <T> k<T, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                     Annotation[] methodAnnotations) {
        for (k.a factory : converterFactories) {
            k<?, RequestBody> converter = factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return (k<T, RequestBody>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate RequestBody converter for " + type);
    }

    @SuppressWarnings("unchecked")
    public <T> k<ResponseBody, T> responseBodyConverter(Type type, Annotation[] annotations) {
        for (k.a factory : converterFactories) {
            k<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return (k<ResponseBody, T>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate ResponseBody converter for " + type);
    }

    String stringValue(Object value, Type type, Annotation[] annotations) throws IOException {
        for (k.a factory : converterFactories) {
            @SuppressWarnings("unchecked")
            k<Object, String> converter = (k<Object, String>) factory.stringConverter(type, annotations, this);
            if (converter != null) {
                return converter.convert(value);
            }
        }
        return String.valueOf(value);
    }

    /** One parsed service method: HTTP method, relative URL, parameter handlers, adapter and converter. */
    static final class ServiceMethod<T> {
        final Retrofit retrofit;
        final String httpMethod;
        final String relativeUrl;
        final boolean multipart;
        final List<ParameterHandler<Object>> handlers = new ArrayList<>();
        final CallAdapter<?> callAdapter;
        final k<ResponseBody, T> responseConverter;

        ServiceMethod(Retrofit retrofit, Method method) {
            this.retrofit = retrofit;
            String verb = null;
            String url = null;
            boolean isMultipart = false;
            for (Annotation annotation : method.getAnnotations()) {
                if (annotation instanceof GET) {
                    verb = "GET";
                    url = ((GET) annotation).value();
                } else if (annotation instanceof POST) {
                    verb = "POST";
                    url = ((POST) annotation).value();
                } else if (annotation instanceof Multipart) {
                    isMultipart = true;
                }
            }
            if (verb == null) {
                throw new IllegalArgumentException("HTTP method annotation is required (e.g., @GET, @POST): " + method);
            }
            this.httpMethod = verb;
            this.relativeUrl = url == null || url.isEmpty() ? null : url;
            this.multipart = isMultipart;
            this.callAdapter = retrofit.callAdapter(method.getGenericReturnType());
            this.responseConverter = retrofit.responseBodyConverter(callAdapter.responseType(), method.getAnnotations());
            Type[] types = method.getGenericParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < types.length; i++) {
                handlers.add(parameterHandler(method, types[i], annotations[i]));
            }
        }

        @SuppressWarnings("unchecked")
        private ParameterHandler<Object> parameterHandler(final Method method, final Type type, final Annotation[] annotations) {
            for (final Annotation annotation : annotations) {
                if (annotation instanceof Query) {
                    final String name = ((Query) annotation).value();
                    final boolean encoded = ((Query) annotation).encoded();
                    ParameterHandler<Object> single = new ParameterHandler<Object>() {
                        @Override
                        public void apply(RequestBuilder builder, Object value) throws IOException {
                            if (value != null) {
                                builder.addQueryParam(name, retrofit.stringValue(value, type, annotations), encoded);
                            }
                        }
                    };
                    return wrapMulti(type, single);
                }
                if (annotation instanceof QueryMap) {
                    final boolean encoded = ((QueryMap) annotation).encoded();
                    return new ParameterHandler<Object>() {
                        @Override
                        public void apply(RequestBuilder builder, Object value) throws IOException {
                            if (value == null) {
                                throw new IllegalArgumentException("Query map was null.");
                            }
                            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                                if (entry.getKey() == null || entry.getValue() == null) {
                                    continue;
                                }
                                builder.addQueryParam(String.valueOf(entry.getKey()),
                                        retrofit.stringValue(entry.getValue(), entry.getValue().getClass(), annotations), encoded);
                            }
                        }
                    };
                }
                if (annotation instanceof com.sankuai.meituan.retrofit2.http.Url) {
                    return new ParameterHandler<Object>() {
                        @Override
                        public void apply(RequestBuilder builder, Object value) {
                            if (value == null) {
                                throw new IllegalArgumentException("@Url parameter is null.");
                            }
                            builder.setRelativeUrl(String.valueOf(value));
                        }
                    };
                }
                if (annotation instanceof Path) {
                    final String name = ((Path) annotation).value();
                    final boolean encoded = ((Path) annotation).encoded();
                    return new ParameterHandler<Object>() {
                        @Override
                        public void apply(RequestBuilder builder, Object value) throws IOException {
                            if (value == null) {
                                throw new IllegalArgumentException("Path parameter \"" + name + "\" value must not be null.");
                            }
                            builder.addPathParam(name, retrofit.stringValue(value, type, annotations), encoded);
                        }
                    };
                }
                if (annotation instanceof HeaderMap) {
                    return new ParameterHandler<Object>() {
                        @Override
                        public void apply(RequestBuilder builder, Object value) throws IOException {
                            if (value == null) {
                                return;
                            }
                            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                                if (entry.getKey() != null && entry.getValue() != null) {
                                    builder.addHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                                }
                            }
                        }
                    };
                }
                if (annotation instanceof Body) {
                    final k<Object, RequestBody> converter = retrofit.requestBodyConverter(type, annotations, method.getAnnotations());
                    return new ParameterHandler<Object>() {
                        @Override
                        public void apply(RequestBuilder builder, Object value) throws IOException {
                            if (value == null) {
                                throw new IllegalArgumentException("Body parameter value must not be null.");
                            }
                            builder.setBody(converter.convert(value));
                        }
                    };
                }
                if (annotation instanceof Part) {
                    final String name = ((Part) annotation).value();
                    if (name.isEmpty()) {
                        ParameterHandler<Object> single = new ParameterHandler<Object>() {
                            @Override
                            public void apply(RequestBuilder builder, Object value) {
                                if (value != null) {
                                    builder.addPart((e0.b_2) value);
                                }
                            }
                        };
                        return wrapMulti(type, single);
                    }
                    final k<Object, RequestBody> converter = retrofit.requestBodyConverter(type, annotations, method.getAnnotations());
                    return new ParameterHandler<Object>() {
                        @Override
                        public void apply(RequestBuilder builder, Object value) throws IOException {
                            if (value != null) {
                                builder.addPart(e0.b_2.b(name, null, converter.convert(value)));
                            }
                        }
                    };
                }
            }
            throw new IllegalArgumentException("No retrofit annotation found on a parameter of " + method);
        }

        @SuppressWarnings("unchecked")
        private static ParameterHandler<Object> wrapMulti(Type type, ParameterHandler<Object> single) {
            Class<?> raw = ConverterUtils.rawType(type);
            if (Iterable.class.isAssignableFrom(raw)) {
                return (ParameterHandler<Object>) (ParameterHandler<?>) new IterableParamHandler(single);
            }
            if (raw.isArray()) {
                return new ArrayParamHandler(single);
            }
            return single;
        }

        Request toRequest(Object[] args) throws IOException {
            RequestBuilder builder = new RequestBuilder(httpMethod, retrofit.baseUrl, relativeUrl, multipart);
            for (int i = 0; i < handlers.size(); i++) {
                handlers.get(i).apply(builder, args[i]);
            }
            return builder.build();
        }
    }

    public static final class Builder {
        okhttp3.HttpUrl baseUrl;
        c_2.a callFactory;
        String callFactoryName;
        final List<y> interceptors = new ArrayList<>();
        final List<k.a> converterFactories = new ArrayList<>();
        final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        Executor callbackExecutor;
        String from;
        com.sankuai.meituan.retrofit2.raw.EventSource.Factory eventSourceFactory;

        public Builder baseUrl(HttpUrl url) {
            return baseUrl(url.toString());
        }

        public Builder eventSourceFactory(com.sankuai.meituan.retrofit2.raw.EventSource.Factory factory) {
            this.eventSourceFactory = factory;
            return this;
        }

        public Builder baseUrl(String url) {
            okhttp3.HttpUrl parsed = okhttp3.HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("Illegal URL: " + url);
            }
            this.baseUrl = parsed;
            return this;
        }

        /** Picks a registered call factory by name ("oknv", "okhttp", "defaultokhttp", ...). */
        public Builder callFactory(String name) {
            this.callFactoryName = name;
            this.callFactory = null;
            return this;
        }

        public Builder callFactory(c_2.a factory) {
            if (factory == null) {
                throw new NullPointerException("factory == null");
            }
            this.callFactory = factory;
            this.callFactoryName = null;
            return this;
        }

        /** An NV stack made for the caller's config: its Rx interceptors run before the debug-host switch. */
        public Builder callFactoryWithInjector(com.sankuai.meituan.kernel.net.BaseCallConfig config) {
            return callFactory(NamedCallFactories.forConfig(config));
        }

        public Builder addInterceptor(y interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addInterceptor(final Interceptor interceptor) {
            interceptors.add(new y() {
                @Override
                public d_2 intercept(a chain) throws IOException {
                    return interceptor.intercept((Interceptor.Chain) chain);
                }
            });
            return this;
        }

        public Builder addInterceptor(final Interceptor2 interceptor) {
            interceptors.add(new y() {
                @Override
                public d_2 intercept(a chain) throws IOException {
                    RawResponse response = interceptor.intercept((Interceptor2.Chain) chain);
                    return d_2.of(response);
                }
            });
            return this;
        }

        public Builder addConverterFactory(k.a factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = executor;
            return this;
        }

        /** Names the caller (for logs). */
        public Builder from(String from) {
            this.from = from;
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            if (callFactory == null) {
                callFactory = NamedCallFactories.get(callFactoryName == null ? "defaultokhttp" : callFactoryName);
            }
            return new Retrofit(this);
        }
    }
}
