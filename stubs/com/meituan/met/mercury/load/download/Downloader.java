/** Stand-in for the maker's resource loader: downloads a resource file over HTTP, on Wi-Fi only when asked, and checks its MD5. */
package com.meituan.met.mercury.load.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.met.mercury.load.core.LoadException;
import com.meituan.met.mercury.load.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Downloader {
    private Downloader() {
    }

    /** Writes the body to the file and returns its length; a failure throws with code 5 (not on Wi-Fi), 6 (HTTP), 4 (MD5) or 101. */
    public static long download(String business, String url, File file, String md5, boolean limitWifi) throws LoadException {
        if (limitWifi && !onWifi()) {
            throw new LoadException((short) 5, business + ": download needs Wi-Fi", (Throwable) null);
        }
        long total = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new LoadException((short) 6, "http code " + code, (Throwable) null);
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                }
            }
        } catch (LoadException e) {
            throw e;
        } catch (Exception e) {
            throw new LoadException((short) 101, String.valueOf(e), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (md5 != null && !md5.isEmpty() && !FileUtils.checkMd5(file, md5)) {
            file.delete();
            throw new LoadException((short) 4, "md5 not same!", (Throwable) null);
        }
        return total;
    }

    private static boolean onWifi() {
        Context context = AppContextHolder.context;
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
