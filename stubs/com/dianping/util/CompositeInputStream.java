// dianping util's composite stream: reads its streams one after another as one body.
package com.dianping.util;

import java.io.IOException;
import java.io.InputStream;

public class CompositeInputStream extends InputStream {
    public final InputStream[] streams;
    private int index;

    public CompositeInputStream(InputStream[] streams) {
        this.streams = streams;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n <= 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        while (index < streams.length) {
            int n = streams[index].read(b, off, len);
            if (n > 0) {
                return n;
            }
            index++;
        }
        return -1;
    }

    @Override
    public int available() throws IOException {
        int total = 0;
        for (int i = index; i < streams.length; i++) {
            total += streams[i].available();
        }
        return total;
    }

    @Override
    public void close() throws IOException {
        for (InputStream stream : streams) {
            stream.close();
        }
    }
}
