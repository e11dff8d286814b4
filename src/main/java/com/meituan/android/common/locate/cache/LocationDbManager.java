/*
 * Owns the SQLite handle for MTLocationTableV2. It opens the database lazily through
 * LocationDbHelper whenever the handle is null or closed, and callers close it after each
 * operation with closeDatabase. It also trims rows beyond the wifi and cell limits, decrypts
 * stored fields and reports insert results. The row limits are static and are reset from GeoConfig
 * each time a manager is built, so every caller, DbCacheLoader included, uses the values from the
 * latest construction.
 */
package com.meituan.android.common.locate.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.WorkerThread;

import com.meituan.android.common.locate.platform.babel.BabelSnapshotConfig;
import com.meituan.android.common.locate.reporter.GeoConfig;
import com.meituan.android.common.locate.util.EncryptUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LocationDbManager {
    /**
     * These defaults apply until the first manager is constructed.
     */
    public static int wifiMaxCount = 100;
    public static int cellMaxCount = 30;

    public final Context context;
    public LocationDbHelper dbHelper;
    /**
     * volatile because this class and DbCacheLoader reopen and replace it when it is null or
     * closed.
     */
    public volatile SQLiteDatabase database;

    public LocationDbManager(Context context) {
        this.context = context;
        wifiMaxCount = GeoConfig.getInstance(context).wifiMaxCount;
        cellMaxCount = GeoConfig.getInstance(context).cellMaxCount;
    }

    @WorkerThread
    public void deleteExcessData(int maxCount, String field) {
        Cursor cursor = null;
        try {
            if (dbHelper == null) {
                dbHelper = new LocationDbHelper(context);
            }
            if (database == null || !database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            cursor = database.query("MTLocationTableV2", null, "WIFI" + field, null, null, null, null);
        } catch (Throwable t) {
            LogUtils.log("LocationDbManager queryTheCursor exception: " + t.getMessage());
        }

        if (cursor != null) {
            try {
                int count = cursor.getCount();
                // Example: 130 wifi rows with a limit of 100 moves to position 30 and deletes rows
                // whose _id, read from column 0, is below that row's _id.
                if (count > maxCount) {
                    boolean suc = cursor.moveToPosition(count - maxCount);
                    if (cursor.isAfterLast()) {
                        // Returning inside the try still runs finally, which closes the cursor and
                        // the database.
                        return;
                    }
                    if (suc) {
                        int id = cursor.getInt(0);
                        StringBuilder sb = new StringBuilder();
                        sb.setLength(0);
                        sb.append("DELETE FROM \"");
                        sb.append("MTLocationTableV2");
                        sb.append("\" WHERE ");
                        sb.append("WIFI");
                        sb.append(field);
                        sb.append(" AND _id < ");
                        sb.append(id);
                        database.execSQL(sb.toString());
                    }
                }
            } catch (Exception e) {
                LogUtils.log("LocationDbManager deleteExcessData " + field + " error: " + e.getMessage());
            } finally {
                cursor.close();
                closeDatabase();
            }
        }
    }

    /**
     * Sends only when GeoConfig's enableBabelReport is on. gearsType and exceptionMsg must be
     * non-null, because ConcurrentHashMap.put throws on null values.
     */
    public void reportInsertResult(long insertResult, String gearsType, String exceptionMsg) {
        GeoConfig config = GeoConfig.getInstance(context);
        if (config.enableBabelReport) {
            ConcurrentHashMap<String, String> info = new ConcurrentHashMap<>();
            String reportTime = String.valueOf(System.currentTimeMillis());
            info.put("reportInsertResultTime", reportTime);
            info.put("insertResult", String.valueOf(insertResult));
            info.put("gearsType", gearsType);
            info.put("error", exceptionMsg);
            BabelSnapshotConfig.reportSnapshot(info);
        }
    }

    public String encryptString(String str) {
        String encryptStr = EncryptUtils.encrypt(str, EncryptUtils.getSecretKey());
        LogUtils.log("LocationDbManager encryptStrRe = " + encryptStr);
        return encryptStr;
    }

    public String decryptString(String encryptStr) {
        // Uses the private decrypt below, so a failed decryption returns the stored text and
        // callers cannot tell it apart from plaintext.
        String decryptSrt = decrypt(encryptStr, EncryptUtils.getSecretKey());
        LogUtils.log("LocationDbManager decryptStrRe = " + decryptSrt);
        return decryptSrt;
    }

    // Returns the input unchanged when decryption fails.
    private static String decrypt(String content, String key) {
        String decryptStr = content;
        try {
            // Expects Base64 without line wraps, a 128-bit GCM tag, and the key's UTF-8 bytes as
            // both the AES key and the GCM parameter, so only data written with those same
            // settings decrypts. AES rejects keys that are not 16, 24 or 32 bytes long, and the
            // catch then returns the input.
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            GCMParameterSpec spec = new GCMParameterSpec(128, keyBytes);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, spec);
            byte[] byteContent = null;
            // Empty content leaves byteContent null. doFinal then throws, and the empty input is
            // returned.
            if (!TextUtils.isEmpty(content)) {
                byteContent = Base64.decode(content, Base64.NO_WRAP);
            }
            byte[] result = cipher.doFinal(byteContent);
            // Decodes the plaintext with the platform default charset.
            decryptStr = new String(result);
        } catch (Exception e) {
            LogUtils.log("EncryptUtils decrypt exception: " + e.toString());
        }

        return decryptStr;
    }

    @WorkerThread
    public Cursor queryAll() {
        Cursor cursor = null;
        try {
            if (dbHelper == null) {
                dbHelper = new LocationDbHelper(context);
            }
            if (database == null || !database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            cursor = database.rawQuery("SELECT * FROM MTLocationTableV2", null);
        } catch (Throwable t) {
            LogUtils.log("LocationDbManager queryTheCursor exception: " + t.getMessage());
        }
        return cursor;
    }

    @WorkerThread
    public void closeDatabase() {
        try {
            if (null != database && database.isOpen()) {
                database.close();
                LogUtils.log("LocationDbManager db closed");
            }
        } catch (Throwable e) {
            LogUtils.log("Gears close database exception: " + e.getMessage());
        }
    }
}
