/** Stand-in for the maker's privacy SDK: hands the PrivacyContentResolver calls to the system ContentResolver. */
package com.meituan.android.privacy.interfaces.def;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.meituan.android.privacy.interfaces.PrivacyContentResolver;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContentResolverProxy implements PrivacyContentResolver {
    public final ContentResolver resolver;
    public final String token;

    public ContentResolverProxy(Context context, String token) {
        this.resolver = context.getContentResolver();
        this.token = token;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs) {
        return resolver.query(uri, projection, selection, selectionArgs, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return resolver.insert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        return resolver.update(uri, values, where, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values) {
        return resolver.update(uri, values, null, null);
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        return resolver.delete(uri, where, selectionArgs);
    }

    @Override
    public int delete(Uri uri) {
        return resolver.delete(uri, null, null);
    }

    @Override
    public InputStream openInputStream(Uri uri) throws FileNotFoundException {
        return resolver.openInputStream(uri);
    }

    @Override
    public OutputStream openOutputStream(Uri uri) throws FileNotFoundException {
        return resolver.openOutputStream(uri);
    }

    @Override
    public void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        resolver.registerContentObserver(uri, notifyForDescendants, observer);
    }
}
