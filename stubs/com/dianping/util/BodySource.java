// Stand-in for the dianping util request body: a stream over a body that can be opened again; reset() starts it over.
package com.dianping.util;

import java.io.IOException;
import java.io.InputStream;

public abstract class BodySource extends InputStream {
    private InputStream in;

    public abstract InputStream openStream() throws IOException;

    private InputStream in() throws IOException {
        if (in == null) {
            in = openStream();
        }
        return in;
    }

    @Override
    public int read() throws IOException {
        return in().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in().read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return in().available();
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readLimit) {
    }

    @Override
    public synchronized void reset() throws IOException {
        close();
    }

    @Override
    public void close() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
    }
}
