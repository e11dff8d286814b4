/*
 * Encrypts outgoing request bodies and decrypts response bodies with one key and IV, trying
 * NativeHelper routines first and falling back to a javax.crypto Cipher. The key and IV are built
 * once in the static initializer and shared by both directions. decrypt takes a whole response
 * body, and on the Java path also gunzips it. wrapStream swaps MApi body streams, alone or inside
 * a CompositeInputStream, for EncryptingStream instances, which pad the body to 16-byte blocks and
 * encrypt it when opened.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.dataservice.mapi.MApiBodyStream;
import com.dianping.dataservice.mapi.MApiInputStream;
import com.dianping.util.BodySource;
import com.dianping.util.CompositeInputStream;
import com.dianping.util.NativeHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MApiCrypto {

    /**
     * Cipher transformation used in both directions; its first three characters also serve as the
     * key algorithm name given to SecretKeySpec.
     */
    public static final String transformation = new String(new char[] { 'A', 'E', 'S', '/', 'C', 'B', 'C', '/', 'N',
        'o',
        'P', 'a', 'd', 'd', 'i', 'n', 'g' });

    /**
     * 16-byte key produced by the static initializer and passed to both the native and the Java
     * cipher paths.
     */
    public static final byte[] key;
    /**
     * 16-byte IV produced by the static initializer and used with the key in both directions.
     */
    public static final byte[] iv;

    static {
        // 还原 key
        byte[] tmp = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Each key byte becomes a running XOR of the seed with the table entries, walking from the
        // first index to the last.
        byte b = 24;
        for (int i = 0; i < 16; ++i) {
            b ^= (int) tmp[i] & 255;
            tmp[i] = b;
        }
        key = tmp;
        // 还原 iv
        b = 97;
        byte[] decodedBytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // The IV uses the same running XOR with its own seed, but walks from the last index down
        // to the first.
        for (int i = 15; i >= 0; --i) {
            b ^= (int) decodedBytes[i] & 255;
            decodedBytes[i] = b;
        }
        iv = decodedBytes;
    }

    public static byte[] decrypt(byte[] content) throws Exception {
        byte[] msg = null;
        // The native routine is tried only when the body is a whole number of 16-byte blocks; a
        // null result falls through to the Java cipher. A native result is returned as is, without
        // the gzip step below.
        if (content.length % 16 == 0 && NativeHelper.available) {
            byte[] ret = NativeHelper.ndug(content, key, iv);
            if (ret != null) {
                msg = ret;
            }
        }
        if (msg == null) {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, transformation.substring(0, 3)),
                new IvParameterSpec(iv));
            // The decrypted bytes must form a gzip stream; if they don't, GZIPInputStream throws
            // an IOException, which leaves through the method's throws clause.
            byte[] ret = cipher.doFinal(content);
            try (ByteArrayInputStream src = new ByteArrayInputStream(ret);GZIPInputStream is = new GZIPInputStream(src);
                 ByteArrayOutputStream dst = new ByteArrayOutputStream(16 * 1024)) {
                byte buf[] = new byte[4 * 1024];
                int nread;
                // read returns -1 at end of stream, which ends the loop. Output is copied in 4 KB
                // chunks into a buffer that starts at 16 KB and grows as needed.
                while ((nread = is.read(buf)) > 0) {
                    dst.write(buf, 0, nread);
                }
                msg = dst.toByteArray();
            }
        }
        return msg;
    }

    public static InputStream wrapStream(InputStream stream) {
        // Both stream types are cast to BodySource, so they must extend it. Any other stream,
        // apart from a composite, is returned unchanged.
        if (stream instanceof MApiBodyStream
            || stream instanceof MApiInputStream) {
            return new EncryptingStream((BodySource) stream);
        }else if (stream instanceof CompositeInputStream) {
            CompositeInputStream cis = (CompositeInputStream)stream;
            InputStream[] old = cis.streams;
            InputStream[] streams = new InputStream[old.length];
            for (int i = 0; i < old.length; ++i) {
                // Inside a composite, only MApiBodyStream members are wrapped; every other member
                // keeps its place in the new CompositeInputStream.
                if (old[i] instanceof MApiBodyStream) {
                    streams[i] = new EncryptingStream((MApiBodyStream) old[i]);
                } else {
                    streams[i] = old[i];
                }
            }
            stream = new CompositeInputStream(streams);
        }
        return stream;
    }

    /**
     * BodySource that, each time it is opened, reads the whole wrapped body and returns it as a
     * new encrypted in-memory stream.
     */
    public static final class EncryptingStream extends BodySource {

        public BodySource source;

        public EncryptingStream(BodySource source) {
            this.source = source;
        }

        @Override
        public final InputStream openStream() throws IOException {
            // The reset lets the body be opened more than once from its start. available() is
            // taken as the full body length.
            source.reset();
            int length = source.available();
            int finalsize;
            if ((length % 16) == 0) {
                finalsize = length;
            } else {
                // Rounds up to the next 16-byte block; for example, length 20 gives (20/16 + 1) *
                // 16 = 32, while 32 stays 32 and 0 stays 0.
                finalsize = ((length / 16) + 1) * 16;
            }
            byte buffer[] = new byte[finalsize];
            int position = 0;
            int p;
            while (true) {
                // Reads only up to length, so the bytes from length to finalsize stay zero and act
                // as padding. The loop stops at a read of 0 or -1.
                p = source.read(buffer, position, length - position);
                if (p <= 0) {
                    break;
                }
                position += p;
            }
            byte[] result = null;
            if (NativeHelper.available) {
                byte[] out = new byte[finalsize];
                // A false return from the native routine leaves result null, and the Java cipher
                // is used instead.
                if (NativeHelper.ne(buffer, out, MApiCrypto.key, MApiCrypto.iv)) {
                    result = out;
                }
            }
            if (result == null) {
                String t = MApiCrypto.transformation;
                Key key = new SecretKeySpec(MApiCrypto.key, t.substring(0, 3));
                AlgorithmParameterSpec paramSpec = new IvParameterSpec(MApiCrypto.iv);
                Cipher cipher;
                try {
                    cipher = Cipher.getInstance(t);
                    cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
                    result = cipher.doFinal(buffer);
                } catch (Exception e) {
                    // Any cipher setup or encryption error becomes a plain IOException, without
                    // the cause.
                    throw new IOException();
                }
            }
            return new ByteArrayInputStream(result);
        }
    }
}
