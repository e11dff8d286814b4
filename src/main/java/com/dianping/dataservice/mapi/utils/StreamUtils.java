/*
 * Stream and JSON helpers. readAll drains an InputStream into a byte array and always closes it.
 * truncateJson shrinks a JSON string by mode: mode 0 drops the whole text when it is too long, and
 * mode 1 cuts top-level arrays to a maximum size.
 */
package com.dianping.dataservice.mapi.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流工具类
 */
public final class StreamUtils {

    private StreamUtils() {

    }

    /**
     * 读取流并关闭
     */
    public static byte[] readAll(final InputStream is) throws Exception {
        // try-with-resources closes the input even when reading fails; read errors propagate to
        // the caller.
        try (InputStream is_closer = is) {
            byte[] buffer = new byte[4096];
            try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                // Reads in 4096-byte chunks until read returns -1; an empty stream gives an empty
                // array.
                for (int length; (length = is.read(buffer, 0, buffer.length)) != -1; ) {
                    os.write(buffer, 0, length);
                }

                return os.toByteArray();
            }
        }
    }

    /**
     * 精简 JSON
     */
    public static String truncateJson(final String sourceJson, final int type, final int maxLength, final int maxArraySize) {
        // Null input gives "{}". In mode 0, text longer than maxLength becomes "{}"; for example,
        // 6001 characters with maxLength 6000. Any other mode returns the input unchanged.
        String result = sourceJson;
        if (sourceJson == null) {
            result = "{}";
        } else {
            if (type == 0) {
                if (sourceJson.length() > maxLength) {
                    // 超出预设长度
                    result = "{}";
                }
            } else if (type == 1) {
                try {
                    JSONObject json = new JSONObject(sourceJson);
                    Iterator<String> keys = json.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = json.get(key);
                        if (value instanceof JSONArray) {
                            JSONArray array = (JSONArray) value;
                            // Only top-level arrays are cut, and nested values are left alone. A
                            // maxArraySize of 0 or less turns every non-empty array into an empty
                            // one.
                            if (array.length() > maxArraySize) {
                                JSONArray arrays = new JSONArray();
                                for (int index = 0; index < maxArraySize; index++) {
                                    Object object = array.get(index);
                                    if (object != null) {
                                        arrays.put(object);
                                    }
                                }
                                json.put(key, arrays);
                            }
                        }
                    }

                    // Example with maxArraySize 2: {"a":[1,2,3],"b":5} becomes {"a":[1,2],"b":5}.
                    // If parsing fails or the text is not an object, the original string is
                    // returned.
                    result = json.toString();
                } catch (Throwable throwable) {
                    // ignore
                }
            }
        }

        return result;
    }
}
