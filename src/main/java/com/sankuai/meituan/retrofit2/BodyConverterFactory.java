/*
 * Supplies the built-in converters for raw bodies. A RequestBody parameter and a streamed
 * ResponseBody pass through unchanged, any other ResponseBody return is read fully into memory,
 * and a Void return closes the body and yields null. Streaming annotations pick the ResponseBody
 * path: @Streaming always streams, and @MTStreaming streams only while StreamingFlags.enabled is
 * set. For any other type the factory returns null, offering no converter.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.http.MTStreaming;
import com.sankuai.meituan.retrofit2.http.Streaming;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class BodyConverterFactory extends Converter.ConverterFactory {

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // isAssignableFrom matches RequestBody and any subtype, so a parameter declared as a
        // RequestBody subclass also gets the identity converter.
        Class<?> rawType = ConverterUtils.rawType(type);
        if (RequestBody.class.isAssignableFrom(rawType)) {
            return RequestBodyConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        // This is an exact type match, so a declared subclass of ResponseBody does not reach this
        // branch and gets null.
        if (type == ResponseBody.class) {
            boolean isStreaming = false;
            for (Annotation annotation : annotations) {
                if (Streaming.class.isInstance(annotation)) {
                    isStreaming = true;
                    break;
                }
            }
            if (isStreaming) {
                return ResponseBodyConverter.INSTANCE;
            }
            // The flag is checked before scanning, so @MTStreaming has no effect while it is off
            // and the body is buffered.
            if (com.sankuai.meituan.retrofit2.ext.StreamingFlags.enabled) {
                boolean streamingEnabled = false;
                for (Annotation annotation : annotations) {
                    if (MTStreaming.class.isInstance(annotation)) {
                        streamingEnabled = true;
                        break;
                    }
                }
                if (streamingEnabled) {
                    return ResponseBodyConverter.INSTANCE;
                }
            }
            // Without a streaming annotation, the whole body is read into memory and then closed;
            // the caller gets a ResponseBody over those bytes.
            return BufferingConverter.INSTANCE;
        }
        if (type == Void.class) {
            return VoidConverter.INSTANCE;
        }
        return null;
    }

    public static final class RequestBodyConverter implements Converter<RequestBody, RequestBody> {

        public static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

        @Override
        public RequestBody convert(RequestBody value) throws IOException {
            return value;
        }
    }

    public static final class ResponseBodyConverter implements Converter<ResponseBody, ResponseBody> {

        public static final ResponseBodyConverter INSTANCE = new ResponseBodyConverter();

        @Override
        public ResponseBody convert(ResponseBody value) throws IOException {
            return value;
        }
    }

    public static final class VoidConverter implements Converter<ResponseBody, Void> {

        public static final VoidConverter INSTANCE = new VoidConverter();

        @Override
        public Void convert(ResponseBody value) throws IOException {
            // The body is closed without being read, so its content is discarded.
            value.close();
            return null;
        }
    }

    public static final class BytesConverter implements Converter<ResponseBody, byte[]> {

        public static final BytesConverter INSTANCE = new BytesConverter();

        @Override
        public byte[] convert(ResponseBody value) throws IOException {
            // finally closes the body even when reading fails, and the read error still propagates
            // to the caller.
            try {
                return ConverterUtils.readBody(value);
            } finally {
                value.close();
            }
        }
    }

    public static final class BufferingConverter implements Converter<ResponseBody, ResponseBody> {

        public static final BufferingConverter INSTANCE = new BufferingConverter();

        @Override
        public ResponseBody convert(ResponseBody value) throws IOException {
            ResponseBody.Builder builder = new ResponseBody.Builder();
            // contentType is taken before BytesConverter reads and closes value.
            builder.contentType = value.contentType();
            byte[] bytes = BytesConverter.INSTANCE.convert(value);
            // The length is the actual byte count, so a reply whose original length was unknown
            // (-1) but held 1200 bytes reports 1200.
            builder.contentLength = bytes.length;
            builder.source = new java.io.ByteArrayInputStream(bytes);
            return new StreamResponseBody(builder);
        }
    }

    public static final class StringConverter implements Converter<Object, String> {

        public static final StringConverter INSTANCE = new StringConverter();

        @Override
        public String convert(Object value) throws IOException {
            // A null value throws NullPointerException here.
            return value.toString();
        }
    }
}
