package com.fenrevik.aiyum.feature.media

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import android.util.LruCache
import com.fenrevik.aiyum.feature.media.DebugLog.trace
import com.fenrevik.aiyum.foundation.log.LogHelper
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.util.regex.Pattern

object MotionPhotoDetector {

    /**
     * Keys are "uri-statSize", so the same uri with a different length is detected again. At most
     * 4096 results are kept.
     */
    private val cache = LruCache<String, Boolean>(4096)

    fun isMotionPhoto(context: Context, uri: Uri): Boolean {
        // If the descriptor cannot be opened, key is null and the cache is neither read nor
        // written.
        val key = runCatching {
            context.contentResolver.openFileDescriptor(uri, "r")?.use { "$uri-${it.statSize}" }
        }.getOrNull()
        key?.let { cache.get(it) }?.let { return it }

        // Any exception counts as not a motion photo, and that false is cached like a real result.
        val result = runCatching {
            detectMotionPhoto(context, uri)
        }.getOrElse {
            Log.e(
                "MotionPhotoDetector",
                "detect failed: $uri, ${it.message}",
                it,
            )
            false
        }

        key?.let { cache.put(it, result) }
        return result
    }

    // Reads a bounded head chunk (scanned for MicroVideo/MotionPhoto markers) and a bounded
    // tail chunk (scanned for "SEFT") via random-access reads instead of loading the whole file.
    private fun detectMotionPhoto(context: Context, uri: Uri): Boolean {
        val pfd = context.contentResolver.openFileDescriptor(uri, "r")
            ?: return false.also { trace("detect: $uri pfd null") }
        return pfd.use {
            val size = it.statSize
            if (size <= 0) return false.also { trace("detect: $uri size $size") }
            // A 200 KB file is read whole; for a 10 MB file only the first 512 KiB are read.
            val headChunk = minOf(SCAN_CHUNK_BYTES.toLong(), size).toInt()
            val marker = hasMotionMarker(readHead(context, uri, headChunk))
            if (marker) {
                trace("detect: $uri size=$size marker=true")
                return true
            }
            // For files under one chunk, the tail covers the whole file, the same bytes as the
            // head.
            val tailChunk = minOf(SCAN_CHUNK_BYTES.toLong(), size).toInt()
            val tail = readRange(it.fileDescriptor, size - tailChunk, tailChunk)
            // A failed tail read is treated as empty, so the ftyp fallback still runs.
            val seft = (tail ?: ByteArray(0)).containsAscii("SEFT")
            if (seft) {
                trace("detect: $uri size=$size seft=true")
                return true
            }
            // Fallback: an embedded MP4 found by scanning backward for a valid "ftyp" box.
            val ftypIdx = findFtypBackward(it, size)
            val ftyp = ftypIdx != null
            trace("detect: $uri size=$size marker=false seft=false ftyp=$ftyp")
            ftyp
        }
    }

    // Extracts the motion photo's embedded video (a whole standalone MP4) into [outFile].
    // The start is located by [findVideoStart]; everything from there to end-of-file is copied.
    fun extractVideo(context: Context, uri: Uri, outFile: File): File? {
        val pfd = runCatching { context.contentResolver.openFileDescriptor(uri, "r") }.getOrNull()
            ?: return null.also { trace("extract: $uri pfd null") }
        return pfd.use {
            val size = it.statSize
            if (size <= 0) return null.also { trace("extract: $uri size $size") }

            val head = readHead(context, uri, minOf(SCAN_CHUNK_BYTES.toLong(), size).toInt())
            val offset = findVideoStart(it, size, head)
            if (offset == null) {
                trace("extract: $uri statSize=$size notFound headMarkers=${hasMotionMarker(head)}")
                LogHelper.i(
                    "MotionPhotoDetector",
                    "video start not found: $uri, size=$size, headMarkers=${hasMotionMarker(head)}",
                )
                return null
            }
            trace("extract: $uri statSize=$size videoStart=$offset")
            LogHelper.i("MotionPhotoDetector", "video start found at $offset / $size")
            copyRange(it, offset, size, outFile)
        }
    }

    // Returns null instead of throwing; a partially written output file is deleted.
    fun extractVideoSafe(context: Context, uri: Uri, outFile: File): File? =
        runCatching { extractVideo(context, uri, outFile) }
            .getOrElse {
                trace("extractVideo error: $uri, ${it.message}")
                LogHelper.i("MotionPhotoDetector", "extractVideo failed: $uri, ${it.message}")
                outFile.delete()
                null
            }

    // Candidates are tried in order, each measured from end-of-file and accepted only if it
    // lands on a valid ftyp box:
    //   1. XMP `MicroVideoOffset`.
    //   2. The first positive `Length` following a motion photo / video `Semantic` item, or
    //      else the last positive `Length` anywhere in the head.
    //   3. A backward `ftyp` scan.
    private fun findVideoStart(
        pfd: ParcelFileDescriptor,
        size: Long,
        head: ByteArray,
    ): Long? {
        val offsetMatcher = microVideoOffsetPattern.matcher(String(head, Charsets.UTF_8))
        val microVideoOffset = if (offsetMatcher.find()) offsetMatcher.group(1)?.toLongOrNull() else null
        // The offset counts back from end-of-file. With size 3,000,000 and MicroVideoOffset
        // 1,000,000, the video starts at 2,000,000. Values outside 1 until size are ignored.
        microVideoOffset
            ?.takeIf { it in 1..<size }
            ?.let {
                val offset = size - it
                if (isFtypBoxAt(pfd, offset)) return offset
            }

        val text = String(head, Charsets.UTF_8)
        var length: Long? = null
        val semanticMatcher = semanticLengthPattern.matcher(text)
        while (semanticMatcher.find()) {
            val value = semanticMatcher.group(1)?.toLongOrNull()
            if (value != null && value > 0) {
                length = value
                break
            }
        }
        if (length == null) {
            val lengthMatcher = lengthPattern.matcher(text)
            while (lengthMatcher.find()) {
                val value = lengthMatcher.group(1)?.toLongOrNull()
                // No break here, so the last positive Length in the head wins.
                if (value != null && value > 0) length = value
            }
        }
        length
            ?.takeIf { it in 1..<size }
            ?.let {
                val offset = size - it
                if (isFtypBoxAt(pfd, offset)) return offset
            }

        return findFtypBackward(pfd, size)?.takeIf { isFtypBoxAt(pfd, it) }
    }

    private fun hasMotionMarker(chunk: ByteArray): Boolean =
        chunk.containsAscii("MicroVideo") || chunk.containsAscii("MotionPhoto")

    // Byte-wise search for the ASCII text [text].
    private fun ByteArray.containsAscii(text: String): Boolean {
        if (size < text.length) return false
        val first = text[0].code.toByte()
        // text must be non-empty, since text[0] is read unconditionally. Each char is compared as
        // one byte.
        for (i in 0..size - text.length) {
            if (this[i] != first) continue
            var j = 1
            while (j < text.length && this[i + j] == text[j].code.toByte()) j++
            if (j >= text.length) return true
        }
        return false
    }

    private fun copyRange(pfd: ParcelFileDescriptor, offset: Long, size: Long, outFile: File): File? {
        if (offset < 0 || offset >= size) return null.also {
            trace("copyRange: bad range start=$offset end=$size")
        }
        // The whole video is held in memory. Size 5,000,000 with offset 3,200,000 gives 1,800,000
        // bytes.
        val length = (size - offset).toInt()
        val bytes = readRange(pfd.fileDescriptor, offset, length)
            ?: return null.also { trace("copyRange: read null start=$offset length=$length") }
        // A short read is only traced; the shorter data still goes through the MP4 check.
        if (bytes.size < length) trace("copyRange: short read want=$length got=${bytes.size}")
        // Sanity: extracted format must be MP4 (size(4 BE) + "ftyp").
        val isMp4 = bytes.size >= 12 &&
            boxSizeOf(bytes) >= 8 &&
            bytes[4].toInt() == 0x66 && bytes[5].toInt() == 0x74 &&
            bytes[6].toInt() == 0x79 && bytes[7].toInt() == 0x70
        if (!isMp4) {
            // The first 12 bytes as 24 hex digits, for the trace only.
            val hex = bytes.take(12).joinToString("", transform = HexByteFormatter)
            trace("copyRange: not mp4 start=$offset head=$hex")
            LogHelper.i("MotionPhotoDetector", "extracted data is not mp4, drop it")
            return null
        }
        outFile.parentFile?.mkdirs()
        // Overwrites any existing outFile.
        outFile.outputStream().use { it.write(bytes) }
        trace("copyRange: done ${outFile.length()} bytes")
        LogHelper.i("MotionPhotoDetector", "extracted motion video: ${outFile.absolutePath}, ${length} bytes")
        return outFile
    }

    // Scans backward from [end], at most [MAX_VIDEO_BYTES] deep, for the last "ftyp" fourcc
    // that starts a valid ftyp box, and returns that box's offset.
    private fun findFtypBackward(pfd: ParcelFileDescriptor, end: Long): Long? {
        val ftyp = "ftyp"
        val fd = pfd.fileDescriptor
        var searchEnd = end
        // The scan never goes below floor. For a 100 MiB file, floor is 36 MiB; files under 64 MiB
        // are scanned down to 0.
        val floor = maxOf(0L, end - MAX_VIDEO_BYTES)
        while (searchEnd > floor) {
            // Chunks of up to 512 KiB are taken working backward from searchEnd toward floor.
            val start = maxOf(floor, searchEnd - SCAN_CHUNK_BYTES)
            val chunk = readRange(fd, start, (searchEnd - start).toInt()) ?: return null
            // Iterating downTo returns the match nearest end-of-file first. A chunk shorter than 4
            // bytes gives an empty range.
            for (i in (chunk.size - ftyp.length) downTo 0) {
                if (chunk[i] == ftyp[0].code.toByte() &&
                    chunk[i + 1] == ftyp[1].code.toByte() &&
                    chunk[i + 2] == ftyp[2].code.toByte() &&
                    chunk[i + 3] == ftyp[3].code.toByte()
                ) {
                    // The box size field sits 4 bytes before the type, so a match in the first 4
                    // bytes of the file is rejected, as is the file's own leading box at offset 0.
                    val offset = start + i - 4
                    if (offset > 0 && isFtypBoxAt(pfd, offset)) return offset
                }
            }
            searchEnd = start
        }
        return null
    }

    // A box header at [offset] whose big-endian size is at least 8 and whose type is "ftyp".
    private fun isFtypBoxAt(pfd: ParcelFileDescriptor, offset: Long): Boolean {
        // All 8 header bytes must lie inside the file.
        if (offset < 0 || offset + 8 > pfd.statSize) return false
        val header = readRange(pfd.fileDescriptor, offset, 8) ?: return false
        val boxSize = boxSizeOf(header)
        val isFtypType = header[4].toInt() == 0x66 && header[5].toInt() == 0x74 &&
            header[6].toInt() == 0x79 && header[7].toInt() == 0x70
        return boxSize >= 8 && isFtypType
    }

    // Big-endian u32 from the first four bytes.
    private fun boxSizeOf(header: ByteArray): Long =
        (header[0].toLong() and 0xFFL shl 24) or
            (header[1].toLong() and 0xFFL shl 16) or
            (header[2].toLong() and 0xFFL shl 8) or
            (header[3].toLong() and 0xFFL)

    /**
     * Opens a fresh stream from the start of the uri. If the stream is null or ends early, only
     * the bytes read are returned.
     */
    private fun readHead(context: Context, uri: Uri, length: Int): ByteArray {
        val buffer = ByteArray(length)
        var total = 0
        context.contentResolver.openInputStream(uri)?.use { input ->
            while (total < length) {
                val read = input.read(buffer, total, length - total)
                if (read < 0) break
                total += read
            }
        }
        return if (total == length) buffer else buffer.copyOf(total)
    }

    /**
     * Returns null for a negative offset or non-positive length. Reads at an absolute position
     * through the channel. A shorter result means end-of-file was reached.
     */
    private fun readRange(fd: FileDescriptor, offset: Long, length: Int): ByteArray? {
        if (offset < 0 || length <= 0) return null
        FileInputStream(fd).use { input ->
            val channel = input.channel
            channel.position(offset)
            val buffer = ByteArray(length)
            var total = 0
            while (total < length) {
                val read = channel.read(ByteBuffer.wrap(buffer, total, length - total))
                if (read < 0) break
                total += read
            }
            return if (total == length) buffer else buffer.copyOf(total)
        }
    }

    // Size of each head, tail and backward-scan read.
    private const val SCAN_CHUNK_BYTES = 512 * 1024
    // How far back from end-of-file the ftyp fallback scan searches.
    private const val MAX_VIDEO_BYTES = 64L * 1024 * 1024

    /**
     * The 1 to 4 separator chars accept both the attribute form (Name="123") and the element form
     * (Name>123).
     */
    private val microVideoOffsetPattern = Pattern.compile("MicroVideoOffset[\"=:>\\s]{1,4}(\\d+)")
    private val lengthPattern = Pattern.compile("Length[\"=:>\\s]{1,4}(\\d+)")
    // A Length within 200 chars after a MotionPhoto/MicroVideo/Video Semantic value; DOTALL
    // lets the gap span line breaks.
    private val semanticLengthPattern =
        Pattern.compile(
            "Semantic[\"=:>\\s]{1,4}\"(?:MotionPhoto|MicroVideo|Video)\".{0,200}?Length[\"=:>\\s]{1,4}(\\d+)",
            Pattern.DOTALL,
        )
}
