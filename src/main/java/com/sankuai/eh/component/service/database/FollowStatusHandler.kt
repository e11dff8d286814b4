/*
 * Does one of two jobs, depending on how it is called. As an RxJava Consumer, it applies an
 * emitted FollowStatusType to a map activity's profile header and to a UserInfoDTO. As a
 * ThreadDispatcher task, it writes a string with Java serialization into the storage file found
 * for a key. first and second are untyped and cast for each job, so they must fit the entry point
 * used or the cast throws ClassCastException.
 */
package com.sankuai.eh.component.service.database

import com.meituan.android.cipstorage.CIPStorageCenter
import com.meituan.android.cipstorage.StorageScope
import com.sankuai.eh.component.service.utils.thread.ThreadDispatcher
import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.data.UserInfoDTO
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.io.ObjectOutputStream

/**
 * As a consumer: (MapV3Activity, UserInfoDTO) applies a new follow status.
 * As a task: (key, value) serializes the value into the storage file of the key.
 */
class FollowStatusHandler(
    val first: Any?,
    val second: Any?,
) : ThreadDispatcher.Task, Consumer<Any> {

    override fun accept(o: Any) {
        val mapActivity = first as MapV3Activity
        val userInfoDTO = second as UserInfoDTO
        val type = o as FollowStatusType
        val poiListSheet = mapActivity.poiListSheet
        val value = type.value
        // The header is refreshed only while a profile is attached, but the DTO below gets the new
        // status in every case.
        if (poiListSheet.isProfileAttached) {
            poiListSheet.profileHeader.updateFollowStatus(value)
        }
        userInfoDTO.followStatus = type.value
    }

    override fun execute() {
        val key = first as String
        val value = second as String
        var stream: ObjectOutputStream? = null
        val file: File? = CIPStorageCenter.requestFilePath(null, "jinrong_container", key, StorageScope.DEFAULT)
        // Nothing is written when storage returns no file, or a file without a parent directory.
        if (file != null && file.parentFile != null) {
            if (file.exists()) {
                file.delete()
            }
            // The parent directories are created before the stream opens, so FileOutputStream has
            // a directory to write into.
            file.parentFile.mkdirs()
            try {
                stream = ObjectOutputStream(FileOutputStream(file))
                stream.writeObject(value)
                stream.flush()
            } catch (e: Throwable) {
                try {
                    stream?.close()
                } catch (closeError: Exception) {
                    // failures while closing are ignored
                }
                return
            }
            try {
                stream?.close()
            } catch (closeError: Exception) {
                // failures while closing are ignored
            }
        }
    }
}
