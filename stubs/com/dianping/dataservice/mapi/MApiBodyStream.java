// mapi SDK's request body over raw bytes (the encrypted mapi body wraps it); it can be opened again.
package com.dianping.dataservice.mapi;

import com.dianping.util.BodySource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class MApiBodyStream extends BodySource {
    public final byte[] body;

    public MApiBodyStream(byte[] body) {
        this.body = body == null ? new byte[0] : body;
    }

    @Override
    public InputStream openStream() {
        return new ByteArrayInputStream(body);
    }
}
