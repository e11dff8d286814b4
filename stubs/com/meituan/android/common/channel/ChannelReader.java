/**
 * Stand-in for the maker's channel reader: reads the build's channel values that the packager
 * writes into the APK as META-INF/mt&lt;key&gt; entries; "" when the APK has none.
 */
package com.meituan.android.common.channel;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelReader {
    private ChannelReader() {
    }

    public static String getChannel(Context context) {
        return getChannelInfo(context, "channel");
    }

    public static String getSubChannel(Context context) {
        return getChannelInfo(context, "subchannel");
    }

    public static String getChannelInfo(Context context, String key) {
        if (context == null || key == null) {
            return "";
        }
        String apk = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return "";
        }
        String name = key.startsWith("mt") ? key : "mt" + key;
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry("META-INF/" + name);
            if (entry == null) {
                return "";
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name()).trim();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
