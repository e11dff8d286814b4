/** Stand-in for the maker's canvas stream helper: reads streams into buffers, the page's hex array buffers, quiet closing. */
package com.meituan.android.mtc.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
public final class SourceReader {
    private SourceReader() {
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The bytes of a page array buffer (sent as hex text). */
    public static ByteBuffer decodeArrayBuffer(String hex) {
        if (hex == null) {
            return ByteBuffer.allocate(0);
        }
        int n = hex.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return ByteBuffer.wrap(out);
    }

    /** Reads length bytes from position into target (or a new buffer); null when they can't be read. */
    public static ByteBuffer readStream(InputStream in, long position, int length, ByteBuffer target) {
        try {
            if (in.skip(position) < position) {
                return null;
            }
            byte[] buf = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(buf, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            ByteBuffer out = target != null ? target : ByteBuffer.allocate(read);
            out.put(buf, 0, read);
            out.flip();
            return out;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static ByteBuffer readAll(InputStream in, boolean close) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return ByteBuffer.wrap(out.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            if (close) {
                closeQuietly(in);
            }
        }
    }

    public static ByteBuffer readToBuffer(InputStream source, boolean close) {
        return readAll(source, close);
    }
}
