package com.fenrevik.aiyum.page.photopicker

import android.net.Uri
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PhotoPickerActivity.loadAlbums() {
    val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    // Insertion order is kept, so albums appear in the order of their newest image.
    val albumsMap = LinkedHashMap<Long, PhotoPickerActivity.AlbumInfo>()
    var latestThumbnailUri: Uri? = null

    val projection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
    )

    val selection = "${MediaStore.Images.Media.MIME_TYPE} LIKE ?"
    val selectionArgs = arrayOf("image/%")
    val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"

    val cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)

    cursor?.use {
        val idCol = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
        val bucketIdCol = it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)
        val bucketNameCol = it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

        while (it.moveToNext()) {
            val id = it.getLong(idCol)
            val bucketId = it.getLong(bucketIdCol)
            val contentUri = Uri.withAppendedPath(uri, id.toString())

            // The value stays null when the cursor is null or empty, which leaves the bucket -1
            // entry without a thumbnail.
            if (latestThumbnailUri == null) {
                latestThumbnailUri = contentUri
            }

            if (bucketId !in albumsMap) {
                val name = it.getString(bucketNameCol)
                albumsMap[bucketId] = PhotoPickerActivity.AlbumInfo(
                    bucketId = bucketId,
                    label = if (name.isNullOrBlank()) "未命名相册" else name,
                    thumbnailUri = contentUri
                )
            }
        }
    }

    withContext(Dispatchers.Main) {
        albums.clear()
        albums.add(
            PhotoPickerActivity.AlbumInfo(
                bucketId = -1L,
                label = "全部",
                thumbnailUri = latestThumbnailUri
            )
        )
        albums.addAll(albumsMap.values)
        refreshAlbumOverlay()
    }
}
