// Stand-in for the mapi SDK's form body: alternating keys and values sent URL-encoded (k=v&k2=v2) in UTF-8.
package com.dianping.dataservice.mapi;

import com.dianping.util.BodySource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class FormBody extends BodySource {
    public final String[] keyValues;

    public FormBody(String... keyValues) {
        this.keyValues = keyValues;
    }

    @Override
    public InputStream openStream() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
        }
        return new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
    }
}
