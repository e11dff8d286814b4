// mapi SDK's form body: the key/value pairs given, URL-encoded as key=value&...; it can be opened again.
package com.dianping.dataservice.mapi;

import com.dianping.util.BodySource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MApiInputStream extends BodySource {
    public final String[] keyValues;

    public MApiInputStream(String... keyValues) {
        this.keyValues = keyValues;
    }

    @Override
    public InputStream openStream() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        return new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
    }
}
