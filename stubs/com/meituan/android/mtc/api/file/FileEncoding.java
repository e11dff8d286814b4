/** Stand-in for the maker's canvas file encodings: text to bytes and back for the encodings pages name (hex, base64, utf8, ascii, latin1/binary, ucs2/utf16le). */
package com.meituan.android.mtc.api.file;

import android.util.Base64;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class FileEncoding {
    private FileEncoding() {
    }

    public interface Handler {
        ByteBuffer encode(String text);

        String decode(ByteBuffer bytes);
    }

    private static byte[] bytesOf(ByteBuffer buffer) {
        ByteBuffer b = buffer.duplicate();
        byte[] out = new byte[b.remaining()];
        b.get(out);
        return out;
    }

    private static Handler charset(final Charset charset) {
        return new Handler() {
            @Override
            public ByteBuffer encode(String text) {
                return ByteBuffer.wrap(text.getBytes(charset));
            }

            @Override
            public String decode(ByteBuffer bytes) {
                return new String(bytesOf(bytes), charset);
            }
        };
    }

    /** The handler for the encoding name, or null when it is not one of them. */
    public static Handler get(String name) {
        switch (name == null ? "" : name.toLowerCase(Locale.ROOT)) {
            case "hex":
                return new Handler() {
                    @Override
                    public ByteBuffer encode(String text) {
                        byte[] out = new byte[text.length() / 2];
                        for (int i = 0; i < out.length; i++) {
                            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
                        }
                        return ByteBuffer.wrap(out);
                    }

                    @Override
                    public String decode(ByteBuffer bytes) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : bytesOf(bytes)) {
                            sb.append(String.format("%02x", b & 0xff));
                        }
                        return sb.toString();
                    }
                };
            case "base64":
                return new Handler() {
                    @Override
                    public ByteBuffer encode(String text) {
                        return ByteBuffer.wrap(Base64.decode(text, Base64.NO_WRAP));
                    }

                    @Override
                    public String decode(ByteBuffer bytes) {
                        return Base64.encodeToString(bytesOf(bytes), Base64.NO_WRAP);
                    }
                };
            case "utf8":
            case "utf-8":
                return charset(StandardCharsets.UTF_8);
            case "ascii":
                return charset(StandardCharsets.US_ASCII);
            case "latin1":
            case "binary":
                return charset(StandardCharsets.ISO_8859_1);
            case "ucs2":
            case "ucs-2":
            case "utf16le":
            case "utf-16le":
                return charset(StandardCharsets.UTF_16LE);
            default:
                return null;
        }
    }
}
