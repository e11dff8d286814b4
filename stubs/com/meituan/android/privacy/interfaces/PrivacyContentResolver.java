/** Stand-in for the maker's privacy SDK: the ContentResolver calls the privacy layer lets through. */
package com.meituan.android.privacy.interfaces;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public interface PrivacyContentResolver extends StorageContactsCalendarPermission {
    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs);

    Uri insert(Uri uri, ContentValues values);

    int update(Uri uri, ContentValues values, String where, String[] selectionArgs);

    int update(Uri uri, ContentValues values);

    int delete(Uri uri, String where, String[] selectionArgs);

    int delete(Uri uri);

    InputStream openInputStream(Uri uri) throws FileNotFoundException;

    OutputStream openOutputStream(Uri uri) throws FileNotFoundException;

    void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer);
}
