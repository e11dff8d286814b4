/*
 * Marker type with no methods, implemented by AlbumViewImpl and returned by AlbumViewFactory.
 */
package com.meituan.android.edfu.cardscanner.album;

public interface AlbumView {

}
