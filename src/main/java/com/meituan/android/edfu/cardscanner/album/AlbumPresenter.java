/*
 * Marker type with no methods; holders cast it to AlbumPresenterImpl to reach its fields.
 */
package com.meituan.android.edfu.cardscanner.album;

public interface AlbumPresenter {

}
