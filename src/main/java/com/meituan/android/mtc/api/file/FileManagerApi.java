/*
 * Serves sandboxed file-system requests for one API instance. parseParam turns a JSON string into
 * an MTCEvent whose payload type depends on the event name, and dispatch casts that payload back,
 * so events must pass through parseParam first. Each handler converts the caller's API path with
 * FileUtils.toNativePath, checks it against the tmp, usr, store or root directory from FileDirs,
 * does the I/O, and answers through succeedCallback or sendFailure. The fileDescriptors map is the
 * shared state: fs_open adds entries, fs_read, fs_write, fs_fstat and fs_ftruncate look them up,
 * and fs_close removes them. hasSpaceFor enforces one storage quota over the usr and store
 * directories.
 */
package com.meituan.android.mtc.api.file;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mtc.api.file.payload.MTCAccessPayload;
import com.meituan.android.mtc.api.file.payload.MTCAccessResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCAppendFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCClosePayload;
import com.meituan.android.mtc.api.file.payload.MTCCopyFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCFstatPayload;
import com.meituan.android.mtc.api.file.payload.MTCFtruncatePayload;
import com.meituan.android.mtc.api.file.payload.MTCGetFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCGetFileRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCGetSavedFileListRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCMkdirPayload;
import com.meituan.android.mtc.api.file.payload.MTCOpenPayload;
import com.meituan.android.mtc.api.file.payload.MTCOpenRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadDirPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadDirResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCReadFileResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCRemoveSavedFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCRenamePayload;
import com.meituan.android.mtc.api.file.payload.MTCRmdirPayload;
import com.meituan.android.mtc.api.file.payload.MTCSaveFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCSaveFileResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCStatPayload;
import com.meituan.android.mtc.api.file.payload.MTCStatRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCTruncatePayload;
import com.meituan.android.mtc.api.file.payload.MTCUnlinkPayload;
import com.meituan.android.mtc.api.file.payload.MTCUnzipPayload;
import com.meituan.android.mtc.api.file.payload.MTCWriteFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCWritePayload;
import com.meituan.android.mtc.api.file.payload.MTCWriteResultPayload;
import com.meituan.android.mtc.api.file.payload.entity.FileEntry;
import com.meituan.android.mtc.api.file.payload.entity.StatRspData;
import com.meituan.android.mtc.api.framework.AbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.meituan.android.mtc.log.MTCLogUtils;
import com.meituan.android.mtc.utils.FileDirs;
import com.meituan.android.mtc.utils.FileSizeUtils;
import com.meituan.android.mtc.utils.FileUtils;
import com.meituan.android.mtc.utils.GsonProvider;
import com.meituan.android.mtc.utils.JsonHelper;
import com.meituan.android.mtc.utils.SourceReader;
import com.meituan.android.mtc.utils.ZipUtils;
import com.sankuai.common.utils.FileDeleteUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;

/**
 * Declared final, so it cannot be subclassed. The inherited apiName is passed to most FileDirs
 * lookups, every FileUtils path conversion and most result payloads, so it decides which directory
 * tree a request works on.
 */
public final class FileManagerApi extends AbstractApi {

    /**
     * Log tag for sendFailure warnings and for the encode failures logged in appendFile, copyFile
     * and writeFile.
     */
    private static final String TAG = "MGCFileManagerApi";

    /**
     * 文件存储空间及单个压缩条目大小上限（200M）
     */
    private static final int MAX_FILE_SIZE_LIMIT = 200 * 1024 * 1024;

    //保存fd的集合
    @NonNull
    public final ConcurrentHashMap<String, FileEntry> fileDescriptors = new ConcurrentHashMap<>();

    /**
     * The name goes straight to AbstractApi. Every later directory lookup and path conversion in
     * this class reads it back as apiName, so it must match the name FileDirs and FileUtils
     * expect.
     */
    public FileManagerApi(String apiName) {
        super(apiName);
    }

    @NonNull
    @Override
    public final String[] getEventNames() {
        // Every name listed here has a case in dispatch. A name with a Sync suffix shares its code
        // with the plain name, so both forms report through the same succeedCallback or
        // failCallback path. A name added here without a case in dispatch falls into the default
        // branch and gets no answer at all.
        return new String[]{
                "fs_access", "fs_accessSync",
                "fs_appendFile", "fs_appendFileSync",
                "fs_close", "fs_closeSync",
                "fs_readFile", "fs_readFileSync",
                "fs_read", "fs_readSync",
                "fs_saveFile", "fs_writeSync",
                "fs_write", "fs_saveFileSync",
                "fs_readZipEntry", "fs_mkdir", "fs_mkdirSync",
                "fs_open", "fs_openSync",
                "fs_readdir", "fs_readdirSync",
                "fs_removeSavedFile", "fs_rename", "fs_renameSync",
                "fs_rmdir", "fs_rmdirSync",
                "fs_stat", "fs_statSync",
                "fs_truncate", "fs_truncateSync",
                "fs_ftruncate", "fs_ftruncateSync",
                "fs_copyFile", "fs_copyFileSync",
                "fs_fstat", "fs_fstatSync",
                "fs_getFileInfo",
                "fs_getSavedFileList",
                "fs_writeFile", "fs_writeFileSync",
                "fs_unlink", "fs_unlinkSync",
                "fs_unzip"
        };
    }

    /**
     * Routes one parsed event to its handler. Short operations are handled inline and the rest
     * call the helper methods below. An early exit uses return, which leaves dispatch entirely.
     * Unknown names reach default and are ignored without any callback.
     */
    @Override
    public final void dispatch(@NonNull String eventName, @NonNull MTCEvent event) {
        switch (eventName) {
            case "fs_readZipEntry": {
                readZipEntry(eventName, event);
                break;
            }
            case "fs_readFile":
            case "fs_readFileSync": {
                MTCReadFilePayload payload = (MTCReadFilePayload) event.payload;
                // An empty or missing encoding falls back to hex, so callers that omit the field
                // get the file contents as a hex string.
                if (TextUtils.isEmpty(payload.encoding)) {
                    payload.encoding = "hex";
                }
                // An empty result from toNativePath is treated as an unusable path. Every handler
                // in this class checks for it before touching the disk.
                String filePathNative = FileUtils.toNativePath(apiName, payload.filePath);
                if (TextUtils.isEmpty(filePathNative)) {
                    sendFailure(eventName, event, "filePath [" + payload.filePath + "] is invalid");
                    return;
                }

                // A path with the image cache prefix is accepted without the root scope check.
                // Note that the prefix test runs on the caller's API path, while the scope test
                // runs on the converted native path.
                boolean canAccessFile = isImageCachePath(payload.filePath)
                        || FileScopes.isInScope(filePathNative,
                        FileDirs.getRootDir(apiName));
                if (!canAccessFile) {
                    sendFailure(eventName, event, "filePath [" + payload.filePath + "] can not access");
                    return;
                }
                File localFile = new File(filePathNative);
                if (!localFile.exists()) {
                    sendFailure(eventName, event, "no such file: " + payload.filePath);
                    return;
                }
                // The encoding is resolved before any bytes are read, so an unsupported encoding
                // fails fast. In that case no file handle is ever opened.
                FileEncoding.Handler handler = FileEncoding.get(payload.encoding);
                if (handler == null) {
                    sendFailure(eventName, event, "encoding[" + payload.encoding + "] is invalid");
                    return;
                }
                // position is the byte offset to start from. length acts as an end offset, not a
                // count: the buffer holds length minus position bytes. A length of zero or less
                // means the end of the file.
                long position = payload.position;
                long length = payload.length;
                ByteBuffer byteBuffer = null;
                if (localFile.exists()) {
                    RandomAccessFile raf = null;
                    FileChannel channel = null;
                    try {
                        raf = new RandomAccessFile(localFile, "r");
                        raf.seek(position);
                        channel = raf.getChannel();
                        // The clamp runs after the seek, so it only affects the size arithmetic
                        // below. A zero or negative position is treated as the start of the file.
                        if (position <= 0) {
                            position = 0;
                        }
                        if (length <= 0) {
                            length = channel.size();
                        }
                        // Worked example for a 100-byte file. Position 10 with length 0 gives
                        // length 100 and a 90-byte buffer read from offset 10. Length 120 exceeds
                        // the size and is only logged. Position 100 with length 100 fails the
                        // position check. Both warning branches leave byteBuffer null.
                        if (length > channel.size()) {
                            MTCLogUtils.warn("MTCIOUtils", "invalid length " + length);
                        } else if (position >= length) {
                            MTCLogUtils.warn("MTCIOUtils", "invalid position " + position);
                        } else {
                            // The int cast is safe only while the file is under 2 GiB. The read
                            // fills from the seeked position, and flip sets the limit to the bytes
                            // actually read so decode sees only real data.
                            ByteBuffer readBuffer = ByteBuffer.allocate((int) (length - position));
                            channel.read(readBuffer);
                            readBuffer.flip();
                            byteBuffer = readBuffer;
                        }
                    } catch (Exception e) {
                        MTCLogUtils.warn("MTCIOUtils", "readByteBuffer failed: " + e.getMessage());
                    } finally {
                        // Channel and file are closed together on every path, including after an
                        // exception.
                        SourceReader.closeQuietly(channel, raf);
                    }
                } else {
                    MTCLogUtils.warn("MTCIOUtils", "no such file " + localFile.getName());
                }
                // A null buffer covers every failure above: a bad range, an exception, or a
                // missing file. All of them produce the same "Failed to read byte stream" message.
                if (byteBuffer == null) {
                    sendFailure(eventName, event, "Failed to read byte stream：" + payload.filePath);
                } else {
                    String data = handler.decode(byteBuffer);
                    MTCReadFileResultPayload resultPayload = new MTCReadFileResultPayload(apiName);
                    resultPayload.data = data;
                    succeedCallback(event, new MTCEvent<>(eventName, event.callbackId, resultPayload, true));
                }
                break;
            }
            case "fs_read":
            case "fs_readSync": {
                // Reads from a descriptor returned by fs_open into the caller's ArrayBuffer. The
                // length and offset checks run before the descriptor lookup, so out-of-range
                // arguments fail even for an unknown fd.
                MTCReadPayload payload = (MTCReadPayload) event.payload;
                if (TextUtils.isEmpty(payload.fd)) {
                    sendFailure(eventName, event, "fail the value of \"fd\" is empty.");
                    return;
                }
                if (payload.length < 0) {
                    sendFailure(eventName, event, "fail the value of \"length\" is out of range");
                    return;
                }
                if (payload.offset < 0) {
                    sendFailure(eventName, event, "fail the value of \"offset\" is out of range");
                    return;
                }
                // The fd must come from an earlier fs_open in this instance and not yet be closed.
                // Descriptors are plain keys in fileDescriptors, not operating-system handles.
                FileEntry fileEntry = fileDescriptors.get(payload.fd);
                if (fileEntry == null) {
                    sendFailure(eventName, event, "bad file descriptor");
                    return;
                }

                // FileEntry keeps the API path given at open time, so the path is converted again
                // on every read. If the mapping rules change between open and read, the result
                // follows the new rules.
                String filePathNative = FileUtils.toNativePath(apiName, fileEntry.path);
                if (TextUtils.isEmpty(filePathNative)) {
                    sendFailure(eventName, event, "this filePath of fd[" + payload.fd + "] is empty");
                    return;
                }

                // The caller's ArrayBuffer is decoded and reused as the destination. clear resets
                // position and limit, and position(offset) makes the read land after the first
                // offset bytes. An offset larger than the buffer capacity throws here, and nothing
                // in this case catches that.
                ByteBuffer buffer = SourceReader.decodeArrayBuffer(payload.arrayBuffer);
                buffer.clear();
                buffer.position(payload.offset);

                try {
                    InputStream inputStream = new BufferedInputStream(new FileInputStream(filePathNative));
                    // The read size is capped by the room left after the offset. Example: a
                    // capacity of 16 with offset 4 leaves 12 bytes, so a requested length of 20
                    // becomes needSize 12.
                    int needSize = Math.min(buffer.remaining(), payload.length);

                    // readStream is asked to read needSize bytes starting at file byte
                    // payload.position into the buffer. Only a null result is mapped to the
                    // permission-denied failure.
                    ByteBuffer readByteBuffer = SourceReader.readStream(inputStream, payload.position,
                            needSize, buffer);
                    if (readByteBuffer == null) {
                       sendFailure(eventName, event, "fail permission denied");
                       return;
                    }
                    // clear resets position to 0 and limit to capacity, so the hex text covers the
                    // whole buffer, including the untouched bytes before offset.
                    readByteBuffer.clear();
                    FileEncoding.Handler handler = FileEncoding.get("hex");
                    String data = handler.decode(readByteBuffer);

                    MTCReadResultPayload resultPayload = new MTCReadResultPayload(apiName);
                    resultPayload.arrayBuffer = data;
                    // bytesRead reports the requested size after capping. It is not a count
                    // returned by the read itself.
                    resultPayload.bytesRead = needSize;
                    succeedCallback(event, new MTCEvent<>(eventName, event.callbackId, resultPayload, true));

                } catch (FileNotFoundException e) {
                    sendFailure(eventName, event, "bad file descriptor");
                }

                break;
            }
            case "fs_saveFile":
            case "fs_saveFileSync": {
                // Saves a file into store or usr. An empty filePath means "use the store
                // directory", so an unconvertible filePath is not an error here, while
                // tempFilePath must convert.
                MTCSaveFilePayload payload = (MTCSaveFilePayload) event.payload;
                String savedFilePath = FileUtils.toNativePath(apiName, payload.filePath);
                String tempFilePath = FileUtils.toNativePath(apiName, payload.tempFilePath);
                if (TextUtils.isEmpty(tempFilePath)) {
                    sendFailure(eventName, event, "saveFile:fail tempFilePath file not exist");
                    return;
                }

                // The source must lie inside tmp, usr or store. getStorageType returns an empty
                // string for anything else, and that becomes a permission-denied failure.
                String tempType = getStorageType(tempFilePath);
                if (TextUtils.isEmpty(tempType)) {
                    sendFailure(eventName, event, String.format("saveFile:fail permission denied, open \"%s\"", tempFilePath));
                    return;
                }

                File tempFile = new File(tempFilePath);
                if (!tempFile.exists() || !tempFile.isFile()) {
                    sendFailure(eventName, event, "saveFile:fail tempFilePath file not exist");
                    return;
                }

                // The quota check counts the whole source length even when the source is in tmp
                // and will only be moved. tmp space is not part of the usage sum in hasSpaceFor.
                if (!hasSpaceFor(tempFile.length())) {
                    sendFailure(eventName, event, "saveFile:fail the maximum size of the file storage limit is exceeded");
                    return;
                }
                // The saved file keeps the source file's name. An existing file with that name in
                // the target directory is overwritten by the copy or replaced by the move.
                String fileName = tempFile.getName();
                File targetFile;
                if (TextUtils.isEmpty(savedFilePath)) {
                     targetFile = new File(FileDirs.getStoreDir(apiName), fileName);
                } else {
                    File saveFile = new File(savedFilePath);
                    // When filePath is given it must name a directory. A plain file or a path that
                    // does not exist is rejected here.
                    if (!saveFile.isDirectory()) {
                        sendFailure(eventName, event, String.format("saveFile:fail illegal operation on a file %s", savedFilePath));
                        return;
                    }
                    // A destination inside tmp or outside all three areas is refused, so saving
                    // can only target usr or store.
                    String savedType = getStorageType(savedFilePath);
                    if (TextUtils.isEmpty(savedType) || TextUtils.equals(savedType, "tmp")) {
                        sendFailure(eventName, event, String.format("saveFile:fail permission denied, open \"%s\"", saveFile));
                        return;
                    }
                    if (TextUtils.equals(savedType, "store") && !saveFile.exists()) {
                        saveFile = FileDirs.getStoreDir(apiName);
                    }else if (TextUtils.equals(savedType, "usr") && !saveFile.exists()) {
                        sendFailure(eventName, event, String.format("saveFile:fail no such file or directory \"%s\"", saveFile));
                        return;
                    }

                    targetFile = new File(saveFile, fileName);
                }
                // A tmp source is moved, so it no longer exists afterwards. usr and store sources
                // are copied and kept. This asymmetry decides whether callers can still use
                // tempFilePath after a save.
                if (TextUtils.equals(tempType, "tmp")) {
                    boolean isSuccess = FileDeleteUtils.moveFile(tempFile.getAbsolutePath(), targetFile.getAbsolutePath());
                    if (!isSuccess) {
                        sendFailure(eventName, event, String.format("saveFile:fail move file, open \"%s\"", savedFilePath));
                        return;
                    }
                } else {
                    boolean isSuccess;
                    FileInputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    FileChannel inChannel = null;
                    FileChannel outChannel = null;
                    try {
                        inputStream = new FileInputStream(tempFile.getAbsolutePath());
                        outputStream = new FileOutputStream(targetFile.getAbsolutePath());
                        inChannel = inputStream.getChannel();
                        outChannel = outputStream.getChannel();
                        // The whole source is transferred from byte 0 to its size in one channel
                        // call. Any exception during the copy just marks the save as failed.
                        inChannel.transferTo(0, inChannel.size(), outChannel);
                        isSuccess = true;
                    } catch (Exception e) {
                        isSuccess = false;
                    } finally {
                        // All four resources are closed, with close errors ignored. A close
                        // failure therefore cannot turn a successful copy into a failure.
                        try {
                            if (inChannel != null) {
                                inChannel.close();
                            }
                            if (outChannel != null) {
                                outChannel.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException ignored) {
                        }
                    }
                    if (!isSuccess) {
                        sendFailure(eventName, event, String.format("saveFile:fail copy file, open \"%s\"", savedFilePath));
                        return;
                    }
                }

                MTCSaveFileResultPayload resultPayload = new MTCSaveFileResultPayload(apiName);
                // The result is converted back to an API path, so callers never see native
                // directory names.
                resultPayload.savedFilePath = FileUtils.toApiPath(apiName, targetFile.getAbsolutePath());
                succeedCallback(event, new MTCEvent<>(eventName, event.callbackId, resultPayload, true));

                break;
            }
            case "fs_removeSavedFile": {
                removeSavedFile(eventName, event);
                break;
            }
            case "fs_mkdir":
            case "fs_mkdirSync": {
                // Creates a directory under the usr area only. With recursive true, an existing
                // path counts as success and missing parents are created.
                MTCMkdirPayload payload = (MTCMkdirPayload) event.payload;
                String dir = FileUtils.toNativePath(apiName, payload.dirPath);
                if (TextUtils.isEmpty(dir)) {
                    sendFailure(eventName, event, "dirPath is empty");
                    return;
                }
                // Only usr is writable for directories. tmp and store paths fail with permission
                // denied even though they may exist.
                String localFile = FileDirs.getUsrDir(apiName).getPath();

                File file = new File(dir);
                if (!FileScopes.isInScope(dir, new File(localFile))) {
                    sendFailure(eventName, event, "fail permission denied, open: " + payload.dirPath);
                    return;
                }

                // An existing path fails unless recursive is set. This check does not test whether
                // the existing path is a directory, so a file at that path also counts as done in
                // recursive mode.
                if (file.exists()) {
                    if (!payload.recursive) {
                        sendFailure(eventName, event, "file already exists: " + payload.dirPath);
                    } else {
                        MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                                event.callbackId, null, true);
                        succeedCallback(event, resultEvent);
                    }
                    return;
                }

                // Without recursive, a missing parent is an error rather than something to create.
                // Example: creating a/b/c when a/b is absent fails here.
                if (!payload.recursive && !file.getParentFile().exists()) {
                    sendFailure(eventName, event, "fail no such file or directory: " + payload.dirPath);
                    return;
                }
                boolean mkdirStatus;
                try {
                    if (payload.recursive) {
                        // mkdirs returns false when nothing could be created. That includes a race
                        // where another writer created the path first, and it ends in the "status
                        // is false" failure.
                        mkdirStatus = file.mkdirs();
                    } else {
                        if (!file.getParentFile().exists()) {
                            sendFailure(eventName, event, "no such file or directory: " + payload.dirPath);
                            return;
                        }
                        mkdirStatus = file.mkdir();
                    }
                } catch (SecurityException e) {
                    sendFailure(eventName, event, "permission denied, open: " + payload.dirPath);
                    return;
                }
                if (mkdirStatus) {
                    MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                            event.callbackId, null, true);
                    succeedCallback(event, resultEvent);
                } else {
                    sendFailure(eventName, event, "mkdir failed: status is false");
                }
                break;
            }
            case "fs_truncate":
            case "fs_truncateSync": {
                // The empty-path and negative-length checks live only in this case. fs_ftruncate
                // reaches the same truncate helper without them.
                MTCTruncatePayload payload = (MTCTruncatePayload) event.payload;
                if (TextUtils.isEmpty(payload.filePath)) {
                    sendFailure(eventName, event, "filePath is empty");
                    return;
                }

                if (payload.length < 0) {
                    sendFailure(eventName, event, "length can't be < 0");
                    return;
                }

                truncate(eventName, event, payload.filePath, payload.length);
                break;
            }
            case "fs_ftruncate":
            case "fs_ftruncateSync": {
                ftruncate(eventName, event);
                break;
            }
            case "fs_appendFile":
            case "fs_appendFileSync":
                appendFile(eventName, event);
                break;
            case "fs_stat":
            case "fs_statSync": {
                // fs_stat passes the caller's recursive flag. fs_fstat always passes false.
                MTCStatPayload payload = (MTCStatPayload) event.payload;
                stat(eventName, event, payload.path, payload.recursive);
                break;
            }
            case "fs_copyFile":
            case "fs_copyFileSync": {
                copyFile(eventName, event);
                break;
            }
            case "fs_open":
            case "fs_openSync": {
                // Opens a descriptor for an existing file. No stream is opened here; only the path
                // is remembered.
                MTCOpenPayload payload = (MTCOpenPayload) event.payload;
                String filePathNative = FileUtils.toNativePath(apiName, payload.filePath);
                if (TextUtils.isEmpty(filePathNative)) {
                    sendFailure(eventName, event, "file [" + payload.filePath + "] is invalid");
                    return;
                }
                // Opening is allowed in tmp, usr or store. Later writes through the descriptor are
                // still limited to usr.
                boolean isOutScope = !FileScopes.isInScope(filePathNative,
                        FileDirs.getTmpDir(apiName))
                        && !FileScopes.isInScope(filePathNative,
                        FileDirs.getUsrDir(apiName))
                        && !FileScopes.isInScope(filePathNative,
                        FileDirs.getStoreDir(apiName));
                if (isOutScope) {
                    sendFailure(eventName, event, "file [" + payload.filePath + "] permission denied");
                    return;
                }
                // The file must already exist. fs_open never creates files, so fs_writeFile or
                // fs_appendFile must produce them first.
                if (filePathNative == null || !new File(filePathNative).exists()) {
                    sendFailure(eventName, event, "file [" + payload.filePath + "] is not exist");
                    return;
                }
                // The fd is the decimal hashCode of the native path, so opening the same file
                // twice yields the same fd. The second open replaces the entry with a fresh
                // FileEntry, discarding the write progress kept by the first one.
                final String fd = String.valueOf(filePathNative.hashCode());
                final FileEntry fileFd = new FileEntry(payload.filePath);
                fileDescriptors.put(fd, fileFd);
                MTCOpenRspPayload openRspPayload = new MTCOpenRspPayload(apiName);
                openRspPayload.fd = fd;
                MTCEvent<?> openEvent = new MTCEvent<>(eventName, event.callbackId, openRspPayload, true);
                succeedCallback(event, openEvent);
                break;
            }
            case "fs_fstat":
            case "fs_fstatSync": {
                fstat(eventName, event);
                break;
            }
            case "fs_write":
            case "fs_writeSync": {
                // Writes string or ArrayBuffer data at a position in a file opened with fs_open.
                // Every call opens and closes its own RandomAccessFile.
                MTCWritePayload payload = (MTCWritePayload) event.payload;
                if (TextUtils.isEmpty(payload.fd)) {
                    sendFailure(eventName, event, "fd is empty");
                    return;
                }
                // Empty data is rejected here, unlike fs_appendFile where empty data is a
                // successful no-op.
                if (TextUtils.isEmpty(payload.data)) {
                    sendFailure(eventName, event, "data is empty");
                    return;
                }
                // The offset only matters for ArrayBuffer data. For string data the whole encoded
                // text is written and offset is ignored.
                if (!payload.isStringData && payload.offset < 0) {
                    sendFailure(eventName, event, "the data(ArrayBuffer) offset can't be < 0");
                    return;
                }
                FileEntry fileEntry = fileDescriptors.get(payload.fd);
                if (fileEntry == null) {
                    sendFailure(eventName, event, "bad file descriptor");
                    return;
                }

                String filePathNative = FileUtils.toNativePath(apiName, fileEntry.path);
                if (TextUtils.isEmpty(filePathNative)) {
                    sendFailure(eventName, event, "the filePath of fd[" + payload.fd + "] is empty");
                    return;
                }
                // Writes are confined to usr even when the descriptor was opened in tmp or store.
                // Such descriptors fail here with permission denied.
                boolean isInScope = FileScopes.isInScope(filePathNative,
                            FileDirs.getUsrDir(apiName));

                if (!isInScope) {
                    sendFailure(eventName, event, "fail permission denied");
                    return;
                }
                RandomAccessFile raf = null;
                try {
                    // Mode "rw" creates the file if it vanished after fs_open. Writing past the
                    // current end extends the file.
                    raf = new RandomAccessFile(filePathNative, "rw");
                    // A negative position means "continue where the last write through this fd
                    // stopped". Example: after writing 5 bytes at position 10, progress is 15, so
                    // the next call with position -1 starts at 15.
                    if (payload.position < 0) {
                        payload.position = fileEntry.progress;
                    }
                    raf.seek(payload.position);

                    byte[] bytes;

                    if (payload.isStringData) {
                        FileEncoding.Handler handler = FileEncoding.get(payload.encoding);
                        if (handler == null) {
                            sendFailure(eventName, event, "encoding[" + payload.encoding + "] is invalid");
                            return;
                        }

                        // The encoded text becomes the bytes to write. array() exposes the whole
                        // backing array of the buffer the handler returns.
                        bytes = handler.encode(payload.data).array();
                    } else {
                        // The default length is derived from the character length of the encoded
                        // data string, not from the decoded byte count. It is computed before
                        // decoding.
                        if (payload.length < 0) {
                            payload.length = payload.data.length() - payload.offset;
                        }

                        ByteBuffer dataByteBuffer = SourceReader.decodeArrayBuffer(payload.data);
                        int offset = payload.offset;
                        int length = payload.length;
                        if (dataByteBuffer == null) {
                            bytes = new byte[0];
                        } else {
                            // 截取 [offset, offset + length) 区间的数据
                            bytes = new byte[length];
                            dataByteBuffer.mark();
                            dataByteBuffer.position(offset);
                            dataByteBuffer.limit(offset + length);
                            dataByteBuffer.get(bytes);
                            dataByteBuffer.reset();
                        }
                    }

                    int bytesLength = bytes.length;
                    raf.write(bytes);
                    // Progress is saved from the file pointer after the write, so it equals the
                    // write position plus the bytes written. This is what makes position -1 append
                    // sequentially.
                    fileEntry.progress = raf.getFilePointer();

                    MTCWriteResultPayload resultPayload = new MTCWriteResultPayload(apiName);
                    resultPayload.bytesWritten = bytesLength;

                    MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                            event.callbackId, resultPayload, true);
                    succeedCallback(event, resultEvent);
                } catch (Exception e) {
                    sendFailure(eventName, event, e.getMessage());
                } finally {
                    if (raf != null) {
                        SourceReader.closeQuietly(raf);
                    }
                }
                break;
            }
            case "fs_close":
            case "fs_closeSync": {
                // Closing only forgets the descriptor. No file handle stays open between calls, so
                // nothing on disk changes.
                MTCClosePayload payload = (MTCClosePayload) event.payload;
                String fd = payload.fd;
                if (TextUtils.isEmpty(fd)) {
                    sendFailure(eventName, event, "fd is empty");
                    return;
                }
                if (!fileDescriptors.containsKey(payload.fd)) {
                    sendFailure(eventName, event, "bad file descriptor " + fd);
                    return;
                }
                fileDescriptors.remove(fd);
                MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                        event.callbackId, null, true);
                succeedCallback(event, resultEvent);
                break;
            }
            case "fs_readdir":
            case "fs_readdirSync": {
                // Lists the direct children of a directory under usr only. The names are returned
                // without paths and without recursion.
                MTCReadDirPayload payload = (MTCReadDirPayload) event.payload;
                String localPath = FileUtils.toNativePath(apiName, payload.dirPath);
                if (TextUtils.isEmpty(localPath)) {
                    sendFailure(eventName, event, "localPath is empty");
                    return;
                }
                String localFile = FileDirs.getUsrDir(apiName).getPath();

                if (!FileScopes.isInScope(localPath, new File(localFile))) {
                    sendFailure(eventName, event, "dirPath [" + payload.dirPath + "] is invalid");
                    return;
                }
                File targetFile = new File(localPath);

                // A plain file and a missing path get different messages, so callers can tell "not
                // a directory" from "no such file".
                if (targetFile.isFile()) {
                    sendFailure(eventName, event, "not a directory: " + payload.dirPath);
                    return;
                }

                if (!targetFile.exists() || !targetFile.isDirectory()) {
                    sendFailure(eventName, event, "no such file or directory: " + payload.dirPath);
                    return;
                }
                try {
                    // list returns null on an I/O error. The loop then throws, and the catch
                    // reports it as "trigger error".
                    String[] dir = targetFile.list();
                    JSONArray jsonArray = new JSONArray();
                    for (String s : dir) {
                        jsonArray.put(s);
                    }
                    MTCReadDirResultPayload resultPayload = new MTCReadDirResultPayload(apiName);
                    resultPayload.files = jsonArray;
                    MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                            event.callbackId, resultPayload, true);
                    succeedCallback(event, resultEvent);
                } catch (Exception e) {
                    sendFailure(eventName, event, "trigger error: " + e.getMessage());
                }
                break;
            }
            case "fs_rename":
            case "fs_renameSync": {
                rename(eventName, event);
                break;
            }
            case "fs_rmdir":
            case "fs_rmdirSync": {
                rmdir(eventName, event);
                break;
            }
            case "fs_getFileInfo": {
                getFileInfo(eventName, event);
                break;
            }
            case "fs_getSavedFileList": {
                getSavedFileList(eventName, event);
                break;
            }
            case "fs_writeFile":
            case "fs_writeFileSync": {
                writeFile(eventName, event);
                break;
            }
            case "fs_unlink":
            case "fs_unlinkSync": {
                unlink(eventName, event);
                break;
            }
            case "fs_access":
            case "fs_accessSync": {
                // Checks only that a path exists. The root scope is wider than the usr-only checks
                // of most writing calls.
                MTCAccessPayload payload = (MTCAccessPayload) event.payload;
                String filePathNative = FileUtils.toNativePath(apiName, payload.path);
                if (TextUtils.isEmpty(filePathNative)) {
                    sendFailure(eventName, event, "localPath is empty");
                    return;
                }
                boolean isInScope = isImageCachePath(payload.path)
                        || FileScopes.isInScope(filePathNative,
                        FileDirs.getRootDir(apiName));

                if (!isInScope) {
                    sendFailure(eventName, event, "path [" + payload.path + "] is invalid");
                    return;
                }
                File targetFile = new File(filePathNative);
                // A missing file is reported as a failure rather than as exists=false, so a
                // successful answer always carries exists set to true.
                if (!targetFile.exists()) {
                    sendFailure(eventName, event, "such file not exist: " + targetFile.getPath());
                    return;
                }

                MTCAccessResultPayload resultPayload = new MTCAccessResultPayload();
                resultPayload.exists = true;
                MTCEvent<?> resultEvent = new MTCEvent<>(eventName, event.callbackId, resultPayload, true);
                succeedCallback(event, resultEvent);
                break;
            }
            case "fs_unzip": {
                unzip(eventName, event);
                break;
            }
            default:
                break;
        }
    }

    @Override
    @Nullable
    public final MTCEvent parseParam(@NonNull String eventName, @NonNull String param) {
        // Stays null if Gson throws, because each parse swallows its exception. The caller then
        // receives null for malformed input.
        MTCEvent event = null;
        switch (eventName) {
            case "fs_readZipEntry": {
                try {
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // the payload as the concrete class that dispatch later casts to. A new Gson
                    // is created for each parse.
                    TypeToken<MTCEvent<MTCReadZipEntryPayload>> typeToken = new TypeToken<MTCEvent<MTCReadZipEntryPayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignored) {
                }
                break;
            }
            case "fs_readFile":
            case "fs_readFileSync": {
                try {
                    TypeToken<MTCEvent<MTCReadFilePayload>> typeToken = new TypeToken<MTCEvent<MTCReadFilePayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignored) {
                }
                break;
            }
            case "fs_saveFile":
            case "fs_saveFileSync": {
                try {
                    TypeToken<MTCEvent<MTCSaveFilePayload>> typeToken = new TypeToken<MTCEvent<MTCSaveFilePayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignored) {
                }
                break;
            }

            case "fs_removeSavedFile": {
                try {
                    TypeToken<MTCEvent<MTCRemoveSavedFilePayload>> typeToken = new TypeToken<MTCEvent<MTCRemoveSavedFilePayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignored) {
                }
                break;
            }
            case "fs_mkdir":
            case "fs_mkdirSync": {
                try {
                    TypeToken<MTCEvent<MTCMkdirPayload>> typeToken = new TypeToken<MTCEvent<MTCMkdirPayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignored) {
                }
                break;
            }
            case "fs_truncate":
            case "fs_truncateSync": {
                try {
                    TypeToken<MTCEvent<MTCTruncatePayload>> typeToken = new TypeToken<MTCEvent<MTCTruncatePayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignored) {
                }
                break;
            }
            case "fs_ftruncate":
            case "fs_ftruncateSync": {
                try {
                    TypeToken<MTCEvent<MTCFtruncatePayload>> typeToken = new TypeToken<MTCEvent<MTCFtruncatePayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignored) {
                }
                break;
            }
            case "fs_appendFile":
            case "fs_appendFileSync":
                try {
                    TypeToken<MTCEvent<MTCAppendFilePayload>> typeToken = new TypeToken<MTCEvent<MTCAppendFilePayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignored) {
                }
                break;
            case "fs_stat":
            case "fs_statSync": {
                try {
                    TypeToken<MTCEvent<MTCStatPayload>> typeToken = new TypeToken<MTCEvent<MTCStatPayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_copyFile":
            case "fs_copyFileSync": {
                try {
                    TypeToken<MTCEvent<MTCCopyFilePayload>> typeToken = new TypeToken<MTCEvent<MTCCopyFilePayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_open":
            case "fs_openSync": {
                try {
                    TypeToken<MTCEvent<MTCOpenPayload>> typeToken = new TypeToken<MTCEvent<MTCOpenPayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_fstat":
            case "fs_fstatSync": {
                try {
                    TypeToken<MTCEvent<MTCFstatPayload>> typeToken = new TypeToken<MTCEvent<MTCFstatPayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_write":
            case "fs_writeSync": {
                try {
                    TypeToken<MTCEvent<MTCWritePayload>> typeToken = new TypeToken<MTCEvent<MTCWritePayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_getFileInfo": {
                try {
                    TypeToken<MTCEvent<MTCGetFilePayload>> typeToken = new TypeToken<MTCEvent<MTCGetFilePayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_close":
            case "fs_closeSync": {
                try {
                    TypeToken<MTCEvent<MTCClosePayload>> typeToken = new TypeToken<MTCEvent<MTCClosePayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_readdir":
            case "fs_readdirSync": {
                try {
                    TypeToken<MTCEvent<MTCReadDirPayload>> typeToken = new TypeToken<MTCEvent<MTCReadDirPayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignored) {
                }
                break;
            }
            case "fs_rename":
            case "fs_renameSync": {
                try {
                    TypeToken<MTCEvent<MTCRenamePayload>> typeToken = new TypeToken<MTCEvent<MTCRenamePayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_rmdir":
            case "fs_rmdirSync": {
                try {
                    TypeToken<MTCEvent<MTCRmdirPayload>> typeToken = new TypeToken<MTCEvent<MTCRmdirPayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_writeFile":
            case "fs_writeFileSync": {
                try {
                    TypeToken<MTCEvent<MTCWriteFilePayload>> typeToken = new TypeToken<MTCEvent<MTCWriteFilePayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_unlink":
            case "fs_unlinkSync": {
                try {
                    TypeToken<MTCEvent<MTCUnlinkPayload>> typeToken = new TypeToken<MTCEvent<MTCUnlinkPayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_unzip": {
                try {
                    TypeToken<MTCEvent<MTCUnzipPayload>> typeToken = new TypeToken<MTCEvent<MTCUnzipPayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_readSync":
            case "fs_read": {
                try {
                    TypeToken<MTCEvent<MTCReadPayload>> typeToken = new TypeToken<MTCEvent<MTCReadPayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            case "fs_access":
            case "fs_accessSync": {
                try {
                    TypeToken<MTCEvent<MTCAccessPayload>> typeToken = new TypeToken<MTCEvent<MTCAccessPayload>>() {
                    };
                    event = new Gson().fromJson(param, typeToken.getType());
                } catch (Exception ignore) {
                }
                break;
            }
            // fs_getSavedFileList reads no payload fields, so it shares the generic parseEvent
            // with any unknown name.
            case "fs_getSavedFileList":
            default: {
                event = parseEvent(param);
                break;
            }

        }
        return event;
    }

    /**
     * 获取文件/文件夹信息
     */
    public final void stat(@NonNull String eventName, @NonNull MTCEvent<?> event, @NonNull String path, boolean recursive) {
        // Reports metadata for one file, for one directory when recursive is false, or for every
        // file collected under a directory when recursive is true. fs_fstat and fs_stat both end
        // here.
        String filePathNative = FileUtils.toNativePath(apiName, path);
        if (TextUtils.isEmpty(filePathNative)) {
            sendFailure(eventName, event, "path [" + path + "] is not found");
            return;
        }
        // Any path under the root directory may be inspected. That is wider than the usr scope
        // used for writing.
        boolean isInScope = FileScopes.isInScope(filePathNative,
                FileDirs.getRootDir(apiName));

        if (!isInScope) {
            sendFailure(eventName, event, "path [" + path + "] can not access");
            return;
        }

        File localFile = new File(filePathNative);
        if (!localFile.exists()) {
            sendFailure(eventName, event, String.format("no such file or directory \"%s\"", path));
            return;
        }

        // A file, or a directory without recursive, gets a single StatRspData. Only a directory
        // with recursive set produces the list form, so callers must handle both payload shapes.
        if (localFile.isFile() || (localFile.isDirectory() && !recursive)) {
            FileUtils.FileStat attributes = FileUtils.getFileStat(localFile.getAbsolutePath());
            StatRspData data = new StatRspData();
            data.lastAccessedTime = attributes.accessTime;
            // lastModified is in milliseconds and is divided down to whole seconds. Example: 5432
            // ms becomes 5.
            data.lastModifiedTime = localFile.lastModified() / 1000;
            data.size = localFile.length();
            data.mode = attributes.mode;
            // The type code is 0 for a directory and 1 for anything else, including special files.
            data.type = localFile.isDirectory() ? 0 : 1;

            MTCStatRspPayload<StatRspData> statRspPayload = new MTCStatRspPayload<>(apiName);
            statRspPayload.stats = data;
            MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                    event.callbackId, statRspPayload, true);
            succeedCallback(event, resultEvent);

        } else {
            //读取目录下的子目录集合
            final String basePath = localFile.getAbsolutePath();
            //截取文件绝对路径（去除根路径后的路径）
            int subIndex = basePath.endsWith("/") ? basePath.length() : basePath.length() + 1;
            // subIndex skips the base path plus its separator. Example: base /a/b has length 4, so
            // subIndex is 5, and /a/b/c.txt becomes c.txt. When the base already ends in a slash,
            // only its length is used.
            HashSet<File> subDirList = new HashSet<>();
            //收集目录下的所有文件
            FileUtils.collectFiles(localFile, subDirList, recursive, true);

            // The raw payload type lets stats hold a list of wrappers here instead of a single
            // StatRspData.
            MTCStatRspPayload statRspPayload = new MTCStatRspPayload<>(apiName);
            List<MTCStatRspPayload.StatRspDirWrapper> statRspDirList = new ArrayList<>();
            statRspPayload.stats = statRspDirList;
            //遍历子目录集合
            for (File itemDir : subDirList) {
                MTCStatRspPayload.StatRspDirWrapper dirWrapper = new MTCStatRspPayload.StatRspDirWrapper();
                // The base directory, if collectFiles includes it, is reported under the path "/"
                // instead of an empty relative path.
                if (itemDir.getAbsolutePath().equals(basePath)) {
                    //给根目录加标记
                    dirWrapper.path = "/";
                } else {
                    // Each other entry gets a path relative to the base. Since a HashSet feeds the
                    // loop, the list order is not stable between calls.
                    String subDir = itemDir.getAbsolutePath().substring(subIndex);
                    dirWrapper.path = subDir;
                }
                FileUtils.FileStat attributes = FileUtils.getFileStat(itemDir.getAbsolutePath());
                StatRspData data = new StatRspData();
                data.lastAccessedTime = attributes.accessTime;
                data.lastModifiedTime = itemDir.lastModified() / 1000;
                data.size = itemDir.length();
                data.mode = attributes.mode;
                data.type = itemDir.isDirectory() ? 0 : 1;
                dirWrapper.stats = data;
                statRspDirList.add(dirWrapper);
            }

            MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                    event.callbackId, statRspPayload, true);
            succeedCallback(event, resultEvent);
        }
    }

    /**
     * Sets a usr file to exactly length bytes, padding with zeros or cutting off the tail. The
     * caller's API path is converted and checked here, so fs_ftruncate gets the same checks.
     */
    public final void truncate(@NonNull String eventName, @NonNull MTCEvent<?> event, @NonNull String filePath, long length) {
        String filePathNative = FileUtils.toNativePath(apiName, filePath);

        if (TextUtils.isEmpty(filePathNative)) {
            sendFailure(eventName, event, "filePath[" + filePath + "] is invalid");
            return;
        }
        // Only usr files may be resized. Store and tmp files fail with permission denied.
        if (!FileScopes.isInScope(filePathNative, FileDirs.getUsrDir(apiName))) {
            sendFailure(eventName, event, "fail permission denied, open " + filePath);
            return;
        }

        File targetFile = new File(filePathNative);
        if (!targetFile.exists()) {
            sendFailure(eventName, event, "fail no such file or directory, open " + filePath);
            return;
        }

        if (targetFile.isDirectory()) {
            sendFailure(eventName, event, "fail illegal operation on a directory, open " + filePath);
            return;
        }

        // The quota check uses the size change, cast to int. Growing 10 bytes to 25 asks for 15
        // more bytes. Shrinking 100 bytes to 40 passes -60, which can only make the check easier.
        if (!hasSpaceFor((int)(length - targetFile.length()))) {
            sendFailure(eventName, event, "fail the maximum size of the file storage limit is exceeded");
            return;
        }

        // Growing appends zero bytes to reach the target. Example: a 10-byte file truncated to 25
        // gets 15 zero bytes added at the end, since a new byte array is zero-filled.
        if (targetFile.length() < length) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(targetFile, true);
                int needLength = (int) (length - targetFile.length());
                byte[] bytes = new byte[needLength];
                fos.write(bytes, 0, needLength);

                MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                        event.callbackId, null, true);
                succeedCallback(event, resultEvent);
            } catch (Exception e) {
                sendFailure(eventName, event, e.getMessage());
            } finally {
                SourceReader.closeQuietly(fos);
            }
        } else {
            // Equal or smaller lengths go through setLength, which drops the tail. An equal length
            // leaves the file unchanged but still reports success.
            try (RandomAccessFile raf = new RandomAccessFile(targetFile, "rw")) {
                raf.setLength(length);

                MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                        event.callbackId, null, true);
                succeedCallback(event, resultEvent);
            } catch (Exception e) {
                sendFailure(eventName, event, e.getMessage());
            }
        }
    }


    /**
     * Appends encoded text to an existing usr file and answers success or failure.
     */
    public final void appendFile(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        MTCAppendFilePayload payload = (MTCAppendFilePayload) event.payload;
        String data = payload.data;
        // Empty data succeeds at once, before any path, scope or encoding checks. Even an invalid
        // path answers success when there is nothing to append.
        if (TextUtils.isEmpty(data)) {
            MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                    event.callbackId, null, true);
            succeedCallback(event, resultEvent);
            return;
        }
        String filePathNative = FileUtils.toNativePath(apiName, payload.filePath);
        if (TextUtils.isEmpty(filePathNative)) {
            sendFailure(eventName, event, "targetFilePath is empty");
            return;
        }
        String localFile = FileDirs.getUsrDir(apiName).getPath();

        // Appending is limited to usr.
        if (!FileScopes.isInScope(filePathNative, new File(localFile))) {
            sendFailure(eventName, event, "filePath [" + payload.filePath + "] is invalid");
            return;
        }

        File aimFile = new File(filePathNative);
        // Unlike fs_writeFile, the file must already exist, so this call never creates files.
        if (!aimFile.exists()) {
            sendFailure(eventName, event, "such file or directory not exist " + filePathNative);
            return;
        }

        if (aimFile.exists() && aimFile.isDirectory()) {
            sendFailure(eventName, event, "illegal operation on a directory, open " + filePathNative);
            return;
        }

        FileEncoding.Handler handler = FileEncoding.get(payload.encoding);
        if (handler == null) {
            sendFailure(eventName, event, "encoding[" + payload.encoding + "] is invalid");
            return;
        }

        ByteBuffer dataBuffer;
        try {
            // Encoding errors are logged and end as the generic "invalid byteBuffer" failure
            // below.
            dataBuffer = handler.encode(data);
        } catch (Exception e) {
            MTCLogUtils.warn(TAG, e.getMessage());
            dataBuffer = null;
        }

        // A backing array is required because the quota check reads its length.
        if (dataBuffer == null || !dataBuffer.hasArray()) {
            sendFailure(eventName, event, "invalid byteBuffer");
            return;
        }
        // The quota is charged by the backing array length, which can exceed the encoded bytes if
        // the handler's buffer has spare capacity.
        if (!hasSpaceFor(dataBuffer.array().length)) {
            sendFailure(eventName, event, "the maximum size of the file storage limit is exceeded");
            return;
        }
        // Passing true as the third argument selects append mode, so existing contents stay in
        // place.
        boolean isOk = FileUtils.writeBuffer(aimFile, dataBuffer, true);

        if (isOk) {
            MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                    event.callbackId, null, true);
            succeedCallback(event, resultEvent);
        } else {
            //写入失败
            sendFailure(eventName, event, "permission denied, open: " + payload.filePath);
        }
    }

    /**
     * Copies a file from anywhere under root, or from the image cache, into usr or the image
     * cache. The source is opened as a stream first and the destination is validated afterwards.
     */
    public final void copyFile(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        MTCCopyFilePayload payload = (MTCCopyFilePayload) event.payload;
        String srcFilePath = payload.srcPath;
        String destFilePath = payload.destPath;
        // The Pair carries either an open stream with an empty message or a null stream with an
        // error message. An empty second element is the only success signal.
        Pair<InputStream, String> sinkResult;
        try {
            if (TextUtils.isEmpty(srcFilePath)) {
                MTCLogUtils.warn(TAG, "srcFilePath is empty");
                sinkResult = Pair.create(null, "srcFilePath is empty");
            } else {
                String srcNativeFilePath = FileUtils.toNativePath(apiName, srcFilePath);
                if (TextUtils.isEmpty(srcNativeFilePath)) {
                    MTCLogUtils.warn(TAG, "localFilePath is empty");
                    sinkResult = Pair.create(null, "localFilePath is empty");
                } else if (!isImageCachePath(srcFilePath)
                        && !FileScopes.isInScope(srcNativeFilePath, FileDirs.getRootDir(apiName))) {
                    MTCLogUtils.warn(TAG, "srcFilePath can not access");
                    sinkResult = Pair.create(null, "srcFilePath [" + srcFilePath + "] can not access");
                } else if (!new File(srcNativeFilePath).exists()) {
                    MTCLogUtils.warn(TAG, "localFilePath is not exist");
                    sinkResult = Pair.create(null, "srcFilePath [" + srcFilePath + "] is not exist");
                } else {
                    File srcFile = new File(srcNativeFilePath);
                    // The stream is opened only after every check passes, so failure branches
                    // above have nothing to close.
                    sinkResult = Pair.create(new FileInputStream(srcFile), "");
                }
            }
        } catch (Exception e) {
            MTCLogUtils.warn(TAG, e.getMessage());
            sinkResult = Pair.create(null, e.getMessage());
        }
        // Any message stops here. The stream is null in every case that sets a message, so nothing
        // leaks at this point.
        if (!TextUtils.isEmpty(sinkResult.second)) {
            sendFailure(eventName, event, sinkResult.second);
            return;
        }
        String destNativeFilePath = null;
        if (TextUtils.isEmpty(destFilePath)) {
            MTCLogUtils.warn(TAG, "destFilePath is empty");
        } else {
            destNativeFilePath = FileUtils.toNativePath(apiName, destFilePath);
            if (TextUtils.isEmpty(destNativeFilePath)) {
                MTCLogUtils.warn(TAG, "destFilePath[" + destFilePath + "] is invalid");
            }
        }
        // From here on the source stream is open, so each early failure closes it before
        // reporting.
        if (TextUtils.isEmpty(destNativeFilePath)) {
            SourceReader.closeQuietly(sinkResult.first);
            sendFailure(eventName, event, "localDestFilePath is empty");
            return;
        }
        // The destination must be in usr or the image cache, so copying into tmp or store is
        // refused.
        if (!isImageCachePath(destFilePath)
                && !FileScopes.isInScope(destNativeFilePath, FileDirs.getUsrDir(apiName))) {
            SourceReader.closeQuietly(sinkResult.first);
            sendFailure(eventName, event, "destFilePath [" + destFilePath + "] is invalid");
            return;
        }
        try {
            InputStream sinkStream = sinkResult.first;
            // available() of 0 or less is treated like a missing file, so copying an empty source
            // fails with "no such file or directory". The destination's parent must also already
            // be a directory.
            int available = sinkStream.available();
            File destFile = new File(destNativeFilePath);
            if (available <= 0 || !destFile.getParentFile().exists() || !destFile.getParentFile().isDirectory()) {
                sendFailure(eventName, event, String.format("no such file or directory, %s \"%s\" -> \"%s\"",
                        "copyFile", srcFilePath, destFilePath));
                return;
            }
            // If copyStream reports failure, any partial destination file is deleted so a
            // half-written copy is not left behind.
            if (FileUtils.copyStream(sinkStream, destFile.getPath())) {
                MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                        event.callbackId, null, true);
                succeedCallback(event, resultEvent);
            } else {
                sendFailure(eventName, event, "copy file failed");
                FileUtils.deleteFile(destFile);
            }
        } catch (Exception e) {
            sendFailure(eventName, event, e.getMessage());
        }
    }

    /**
     * Single failure path for all handlers. It logs, wraps the message in a fail payload with the
     * success flag false, and hands it to failCallback with the original callbackId.
     */
    public final void sendFailure(String eventName, MTCEvent<?> event, String errMsg) {
        MTCLogUtils.warn(TAG, "fail API = " + eventName + ", msg = " + errMsg);
        MTCBaseFailPayload failPayload = new MTCBaseFailPayload(apiName, errMsg);
        MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                event.callbackId, failPayload, false);
        failCallback(event, resultEvent);
    }

    /**
     * Resolves a descriptor to its stored API path and reuses stat without recursion.
     */
    public final void fstat(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        MTCFstatPayload payload = (MTCFstatPayload) event.payload;
        String fd = payload.fd;
        if (TextUtils.isEmpty(fd)) {
            sendFailure(eventName, event, "fd is empty");
            return;
        }
        if (!fileDescriptors.containsKey(fd)) {
            sendFailure(eventName, event, "bad file descriptor " + fd);
            return;
        }

        // containsKey and get are two separate map calls. A concurrent fs_close between them makes
        // get return null, which this check answers instead of throwing.
        FileEntry entry = fileDescriptors.get(payload.fd);
        if (entry == null) {
            sendFailure(eventName, event, "param is null");
            return;
        }
        // stat converts and scope-checks the stored path again, under the wider root scope.
        stat(eventName, event, entry.path, false);
    }

    /**
     * Resolves a descriptor and truncates its file through truncate. The descriptor may come from
     * tmp or store, but truncate still enforces the usr scope.
     */
    public final void ftruncate(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        MTCFtruncatePayload payload = (MTCFtruncatePayload) event.payload;
        String fd = payload.fd;
        if (TextUtils.isEmpty(fd)) {
            sendFailure(eventName, event, "fd is empty");
            return;
        }

        if (!fileDescriptors.containsKey(fd)) {
            sendFailure(eventName, event, "bad file descriptor");
            return;
        }

        FileEntry entry = fileDescriptors.get(payload.fd);
        if (entry == null) {
            sendFailure(eventName, event, "the file of fd[" + fd + "] is not exist");
            return;
        }
        // The length is passed on as given. The negative-length check exists only in the
        // fs_truncate case of dispatch.
        truncate(eventName, event, entry.path, payload.length);
    }

    /**
     * Reports a file's size under root. Size is measured by opening a stream instead of by
     * File.length.
     */
    public final void getFileInfo(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        MTCGetFilePayload payload = (MTCGetFilePayload) event.payload;
        String filePath = payload.filePath;
        if (TextUtils.isEmpty(filePath)) {
            sendFailure(eventName, event, "filePath is empty");
            return;
        }
        String filePathNative = FileUtils.toNativePath(apiName, filePath);
        if (TextUtils.isEmpty(filePathNative)) {
            sendFailure(eventName, event, "filePath [" + payload.filePath + "] is invalid");
            return;
        }
        boolean isInScope = FileScopes.isInScope(filePathNative,
                FileDirs.getRootDir(apiName));
        if (!isInScope) {
            sendFailure(eventName, event, "filePath [" + payload.filePath + "] can not access");
            return;
        }
        // The file must exist, so the createNewFile branch inside is reached only if the file
        // vanishes between the two checks.
        if (filePathNative != null && new File(filePathNative).exists()) {
            File file = new File(filePathNative);
            long size = 0;
            FileInputStream inputStream = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                    MTCLogUtils.warn("获取文件大小", "文件不存在!");
                } else {
                    inputStream = new FileInputStream(file);
                    // available() stands in for the size. A directory cannot be opened as a
                    // stream, so the exception is logged and the size stays 0.
                    size = inputStream.available();
                }
            } catch (Exception e) {
                MTCLogUtils.warn("MTCFileSizeUtils", "getFileSize failed: " + e.getMessage());
            } finally {
                SourceReader.closeQuietly(inputStream);
            }
            MTCGetFileRspPayload rspPayload = new MTCGetFileRspPayload(apiName);
            rspPayload.size = size;
            MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                    event.callbackId, rspPayload, true);
            succeedCallback(event, resultEvent);
        } else {
            sendFailure(eventName, event, "localFile not exist");
        }
    }

    /**
     * 获取路径所属的存储类型：tmp、usr、store
     */
    @NonNull
    public final String getStorageType(@NonNull String filePath) {
        // The checks run in the order tmp, usr, store, and the first matching area wins.
        // Reordering them changes the answer for any path that lies inside more than one area.
        if (FileScopes.isInScope(filePath, FileDirs.getTmpDir(apiName))) {
            return "tmp";
        } else if (FileScopes.isInScope(filePath, FileDirs.getUsrDir(apiName))) {
            return "usr";
        } else if (FileScopes.isInScope(filePath, FileDirs.getStoreDir(apiName))) {
            return "store";
        }
        // An empty string means the path lies in none of the three areas. saveFile treats it as
        // permission denied.
        return "";
    }

    public final void getSavedFileList(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        // Lists every file under the store directory with its size, a time in seconds and its API
        // path.
        String localPath = FileUtils.normalizePath(FileDirs.getStoreDir(apiName).getAbsolutePath());
        File baseStoreDir = new File(localPath);

        // Files are collected recursively, so files in nested store subdirectories are listed too.
        HashSet<File> subDirList = new HashSet<>();
        //收集存储目录下的所有文件
        FileUtils.collectFiles(baseStoreDir, subDirList, true, false);

        MTCGetSavedFileListRspPayload rspPayload = new MTCGetSavedFileListRspPayload(apiName, new ArrayList<>());
        for (File file : subDirList) {
            // The store directory itself is skipped so it never appears as a saved file.
            if (file.equals(baseStoreDir)) {
                continue;
            }
            MTCGetSavedFileListRspPayload.SavedFileData savedFileData = new MTCGetSavedFileListRspPayload.SavedFileData();
            savedFileData.size = file.length();
            // createTime is really the last-modified time in seconds. Rewriting a file therefore
            // changes it.
            savedFileData.createTime = file.lastModified() / 1000;
            // Paths go back out in API form, matching what fs_saveFile returns.
            savedFileData.filePath = FileUtils.toApiPath(apiName, file.getAbsolutePath());
            rspPayload.fileList.add(savedFileData);
        }

        MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                event.callbackId, rspPayload, true);
        succeedCallback(event, resultEvent);
    }

    /**
     * 文件空间是否还有剩余空间
     */
    public final boolean hasSpaceFor(long size) {
        // Quota check: usage is the size of usr plus store, and the request passes if usage plus
        // size is at most 200 MiB, which is 209,715,200 bytes. Example: 150 MiB used plus a 60 MiB
        // request gives 210 MiB, so it is refused. tmp is never counted.
        String userFilePath = FileDirs.getUsrDir(apiName).getPath();
        String storeFilePath = FileDirs.getStoreDir(apiName).getPath();

        long usedSpace = (long)(FileSizeUtils.getPathSize(userFilePath)
                + FileSizeUtils.getPathSize(storeFilePath));
        // A negative size, as passed when truncate shrinks a file, lowers the sum, so shrinking
        // passes whenever usage is at most the limit plus the shrink amount.
        return (usedSpace + size <= MAX_FILE_SIZE_LIMIT);
    }


    /**
     * Reads entries from a zip file as encoded strings, either every entry or a chosen list.
     * Problems with single entries are returned per entry instead of failing the whole call.
     */
    public final void readZipEntry(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        MTCReadZipEntryPayload payload = (MTCReadZipEntryPayload) event.payload;
        String zipFilePath = payload.filePath;
        // Unlike most handlers, the zip path gets no scope check. It only has to convert and name
        // an existing regular file.
        String localZipFilePath = FileUtils.toNativePath(apiName, zipFilePath);
        if (TextUtils.isEmpty(localZipFilePath)) {
            sendFailure(eventName, event, "localZipFilePath is empty");
            return;
        }
        File localZip = new File(localZipFilePath);
        if (!localZip.exists() || !localZip.isFile()) {
            sendFailure(eventName, event, String.format("no such file or directory, srcFile " +
                    "%s", localZipFilePath));
            return;
        }

        // entries is either the bare word "all" or a JSON array. Gson parses a bare word leniently
        // as a primitive, so any primitive other than "all" is rejected as bad entries, while
        // arrays fall through to the list mode.
        boolean isSpecEntries;
        String entriesStr = payload.entries;
        Gson gson = JsonHelper.gson;
        if (!TextUtils.isEmpty(entriesStr)) {
            JsonElement jsonElement = new Gson().fromJson(
                    entriesStr, JsonElement.class
            );
            if (jsonElement != null) {
                isSpecEntries = jsonElement.isJsonPrimitive();
            } else {
                MTCLogUtils.warn("JsonHelper", "element is null");
                isSpecEntries = false;
            }
        } else {
            isSpecEntries = false;
        }
        if (isSpecEntries && !TextUtils.equals("all", payload.entries)) {
            sendFailure(eventName, event, "bad entries " + payload.entries);
            return;
        }

        HashMap<String, MTCReadZipEntryRspPayload.FileItem> readResultMap;
        // In "all" mode the request-level encoding is used for every entry. An unknown encoding
        // fails the whole request, whereas in list mode it only fails that entry.
        if (TextUtils.equals(payload.entries, "all")) {
            FileEncoding.Handler sourceHandler = FileEncoding.get(payload.encoding);

            if (sourceHandler == null) {
                sendFailure(eventName, event, "encoding[" + payload.encoding + "] is invalid");
                return;
            }
            readResultMap = new HashMap<>();
            ZipFile zip = null;
            // ZipInputStream only lists the entries in order. The bytes are read through
            // ZipFile.getInputStream so each entry gets its own stream. The try-with-resources
            // closes the listing stream and finally closes the ZipFile.
            try (ZipInputStream bufStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(localZipFilePath)))) {
                zip = new ZipFile(localZipFilePath);
                ZipEntry entry;
                while ((entry = bufStream.getNextEntry()) != null) {
                    // Directory entries are skipped and never appear in the result map.
                    if (entry.isDirectory()) {
                        continue;
                    }
                    InputStream inputStream = zip.getInputStream(entry);

                    // Each entry is limited by the same 200 MiB constant used for the storage
                    // quota. The limit applies to each entry on its own, not to the total.
                    boolean fileSizeLegal = FileUtils.getStreamSize(inputStream) <= MAX_FILE_SIZE_LIMIT;

                    if (!fileSizeLegal) {
                        MTCLogUtils.warn("FileApiHandle", "itemFile ["
                                + entry.getName() + "] size ["
                                + FileSizeUtils.formatSize((long) FileUtils.getStreamSize(inputStream)) + "] is invalid");
                        // An oversized entry is still reported, with empty data and an error
                        // message, so the caller can see which entries were left out.
                        readResultMap.put(entry.getName(), new MTCReadZipEntryRspPayload.FileItem("",
                                String.format("itemFile[%s] size [%s] is invalid", entry.getName(),
                                        FileSizeUtils.formatSize((long) FileUtils.getStreamSize(inputStream)))));
                        continue;
                    }
                    // A null buffer from readAll becomes a per-entry permission-denied item
                    // instead of ending the loop.
                    ByteBuffer byteBuffer = SourceReader.readAll(inputStream, true);
                    if (byteBuffer == null) {
                        readResultMap.put(entry.getName(), new MTCReadZipEntryRspPayload.FileItem("",
                                String.format("permission denied, open %s", entry.getName())));
                        continue;
                    }

                    String resultStr = sourceHandler.decode(byteBuffer);

                    // Results are keyed by entry name, so a name that appears twice in the archive
                    // keeps only the later contents.
                    readResultMap.put(entry.getName(), new MTCReadZipEntryRspPayload.FileItem(resultStr));
                }
            } catch (IOException e) {
                MTCLogUtils.warn("FileApiHandle", e.getLocalizedMessage());
            } finally {
               CloseHelper.close(zip);
            }
        } else {
            //解码数据
            GsonProvider gsonProvider = GsonProvider.getInstance();
            // The shared GsonProvider instance is built lazily on first use. The long policy only
            // affects serialization, not how this list is parsed.
            if (gsonProvider.gson == null) {
                gsonProvider.gson = gsonProvider.builder.setLongSerializationPolicy(LongSerializationPolicy.STRING).create();
            }
            List<MTCReadZipEntryPayload.Entry> entryList = gsonProvider.gson.fromJson(payload.entries,
                    new TypeToken<List<MTCReadZipEntryPayload.Entry>>() {
                    }.getType());
            // A null list, for example from the JSON literal null, fails before the zip is opened.
            if (entryList == null) {
                sendFailure(eventName, event, "Entries decode fail");
                return;
            }

            ZipFile zList = null;
            InputStream is = null;
            readResultMap = new HashMap<>();
            try {
                zList = new ZipFile(localZipFilePath);
                for (MTCReadZipEntryPayload.Entry entry : entryList) {
                    // When the same path is requested twice, only the first request is served and
                    // later position or length values are ignored.
                    if (readResultMap.containsKey(entry.path)) {
                        continue;
                    }
                    ZipEntry zipEntry = zList.getEntry(entry.path);
                    // A path missing from the archive gets its own error item. The other requested
                    // entries are still read.
                    if (zipEntry == null) {
                        readResultMap.put(entry.path, new MTCReadZipEntryRspPayload.FileItem("",
                                String.format("fail no such file or directory, open %s", entry.path)));
                    } else {
                        is = zList.getInputStream(zipEntry);
                        boolean fileSizeLegal = FileUtils.getStreamSize(is) <= MAX_FILE_SIZE_LIMIT;

                        if (!fileSizeLegal) {
                            MTCLogUtils.warn("FileApiHandle", "itemFile ["
                                    + entry.path + "] size ["
                                    + FileSizeUtils.formatSize((long) FileUtils.getStreamSize(is)) + "] is invalid");
                            readResultMap.put(entry.path, new MTCReadZipEntryRspPayload.FileItem("",
                                    String.format("itemFile[%s] size [%s] is invalid", entry.path,
                                            FileSizeUtils.formatSize((long) FileUtils.getStreamSize(is)))));
                            continue;
                        }
                        // available() of the entry stream is used as the entry size for clamping.
                        // A position below 0 or at or past the size resets to 0.
                        int size = is.available();
                        int position = entry.position < 0 || entry.position >= size ? 0
                                : entry.position;
                        entry.position = position;
                        // The length falls back to "the rest of the entry" when it is 0 or less or
                        // would overrun. Example with size 100: position 30 and length 0 give 70,
                        // position 30 and length 90 overrun and give 70, position 150 resets to 0
                        // and then length 0 gives 100.
                        int length = entry.length <= 0
                                || entry.length + position > size ? size - position : entry.length;
                        entry.length = length;
                        // Only the clamped window is read. The clamped values are also written
                        // back into the request entry.
                        ByteBuffer buffer = SourceReader.readStream(is, position, length, null);

                        if (buffer == null) {
                            readResultMap.put(entry.path, new MTCReadZipEntryRspPayload.FileItem("",
                                    String.format("Failed to read file stream, open %s",
                                            entry.path)));
                            continue;
                        }
                        // Each entry names its own encoding, so one request can mix hex and text
                        // entries.
                        FileEncoding.Handler sourceHandler = FileEncoding.get(entry.encoding);

                        if (sourceHandler == null) {
                            readResultMap.put(entry.path, new MTCReadZipEntryRspPayload.FileItem("",
                                    String.format("invalid encoding, open %s", entry.path)));
                            continue;
                        }
                        String resultStr = sourceHandler.decode(buffer);
                        readResultMap.put(entry.path,
                                new MTCReadZipEntryRspPayload.FileItem(TextUtils.isEmpty(resultStr) ? "" : resultStr));
                    }
                }
            } catch (IOException | OutOfMemoryError e) {
                MTCLogUtils.warn("FileApiHandle", e.getLocalizedMessage());
            } finally {
                // Closes the ZipFile and the last entry stream. Earlier entry streams stay open
                // until the ZipFile itself closes.
                CloseHelper.close(zList, is);
            }
        }

        // An empty map means nothing was read at all, for example an empty list or an archive
        // holding only directories. That is reported as a failure, not as an empty success.
        if (readResultMap.isEmpty()) {
            sendFailure(eventName, event, "Entries read fail");
        } else {
            MTCReadZipEntryRspPayload resultPayload = new MTCReadZipEntryRspPayload(apiName);
            resultPayload.entries = readResultMap;
            MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                    event.callbackId, resultPayload, true);
            succeedCallback(event, resultEvent);
        }
    }


    //删除已保存的文件
    public final void removeSavedFile(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        // Deletes a file or directory that any root path names, so it is not limited to the store
        // directory despite the event name.
        MTCRemoveSavedFilePayload payload = (MTCRemoveSavedFilePayload) event.payload;
        String filePath = payload.filePath;
        if (TextUtils.isEmpty(filePath)) {
            sendFailure(eventName, event, "filePath is empty");
            return;
        }
        String filePathNative = FileUtils.toNativePath(apiName, filePath);
        if (TextUtils.isEmpty(filePathNative)) {
            sendFailure(eventName, event, "filepath = \"" + filePath + "\" is invalid");
            return;
        }
        if (!FileScopes.isInScope(filePathNative, FileDirs.getRootDir(apiName))) {
            sendFailure(eventName, event, "filepath = \"" + filePath + "\" is invalid");
            return;
        }

        File file = new File(filePathNative);
        if (!file.exists()) {
            sendFailure(eventName, event, "file [" + filePath + "] is not exist");
            return;
        }
        // deleteFileOrDir handles both files and directories, so a saved directory is removed with
        // its contents.
        if (FileUtils.deleteFileOrDir(file)) {
            MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                    event.callbackId, null, true);
            succeedCallback(event, resultEvent);
        } else {
            sendFailure(eventName, event, "file [" + filePath + "] delete failed");
        }
    }

    /**
     * 移动文件
     */
    public final void rename(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        // Moves a file inside usr. Both paths must convert before the scope check runs.
        MTCRenamePayload payload = (MTCRenamePayload) event.payload;
        String oldFilePath = payload.oldPath;
        String newFilePath = payload.newPath;
        String localOldFilePath = FileUtils.toNativePath(apiName, oldFilePath);
        if (TextUtils.isEmpty(localOldFilePath)) {
            sendFailure(eventName, event, "oldFilePath is empty");
            return;
        }

        String localNewFilePath = FileUtils.toNativePath(apiName, newFilePath);
        if (TextUtils.isEmpty(localNewFilePath)) {
            sendFailure(eventName, event, "newFilePath is empty");
            return;
        }


        File usrFile = FileDirs.getUsrDir(apiName);
        // An image cache source skips both scope checks, including the one on the new path, so the
        // destination is not checked at all in that case.
        boolean canAccessFile = isImageCachePath(oldFilePath)
                || (FileScopes.isInScope(localOldFilePath, usrFile)
                && FileScopes.isInScope(localNewFilePath, usrFile));
        if (!canAccessFile) {
            sendFailure(eventName, event, "oldPath [" + payload.oldPath + "] is invalid"
                    + " or newPath [" + payload.newPath + "] is invalid");
            return;
        }
        File oldFile = new File(localOldFilePath);
        File newFile = new File(localNewFilePath);
        // The destination's parent directory must already exist. rename never creates directories.
        if (!oldFile.exists() || !newFile.getParentFile().exists()) {
            String errMsg = String.format("no such file or directory, %s \"%s\" -> \"%s\"",
                    "rename", oldFilePath, newFilePath);
            sendFailure(eventName, event, errMsg);
            return;
        }
        // Only files can be renamed. A directory source is refused even though renameTo could move
        // it.
        if (oldFile.isDirectory()) {
            String errMsg = String.format("Invalid path: %s. The target path should point to a file!",
                    oldFilePath);
            sendFailure(eventName, event, errMsg);
            return;
        }

        // renameTo returns false without a reason, so every refusal from the platform, including a
        // cross-volume move, is reported as permission denied.
        if (oldFile.renameTo(newFile)) {
            MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                event.callbackId, null, true);
            succeedCallback(event, resultEvent);
        } else {
            String errMsg = String.format("permission denied, %s \"%s\" -> \"%s\"",
                    "rename", oldFilePath, newFilePath);
            sendFailure(eventName, event, errMsg);
        }
    }

    /**
     * 删除目录
     */
    public final void rmdir(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        // Removes a directory under usr. Without recursive, it must be empty first.
        MTCRmdirPayload payload = (MTCRmdirPayload) event.payload;
        String dirFilePath = payload.dirPath;
        boolean recursive = payload.recursive;

        String localFilePath = FileUtils.toNativePath(apiName, dirFilePath);
        if (TextUtils.isEmpty(localFilePath)) {
            sendFailure(eventName, event, "dirFilePath is empty");
            return;
        }

        File usrFile = FileDirs.getUsrDir(apiName);
        if (!FileScopes.isInScope(localFilePath, usrFile)) {
            sendFailure(eventName, event, "dirPath [" + payload.dirPath + "] is invalid");
            return;
        }

        File targetDir = new File(localFilePath);

        if (!targetDir.exists()) {
            sendFailure(eventName, event, "such file not exist: " + localFilePath);
            return;
        }

        // list is called twice. A null from either call, as for a plain file or an I/O error,
        // counts as zero entries.
        int count = targetDir.list() != null ? targetDir.list().length : 0;

        // Without recursive, any entry at all blocks removal. Example: a directory holding one
        // empty subdirectory is refused.
        if (!recursive && count > 0) {
            sendFailure(eventName, event, "directory not empty");
            return;
        }

        // The same delete routine runs in both modes. The emptiness check above is the only thing
        // that separates them.
        final boolean ret = FileUtils.deleteDirectory(targetDir.getAbsolutePath());
        if (ret) {
            MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                    event.callbackId, null, true);
            succeedCallback(event, resultEvent);
        } else {
            sendFailure(eventName, event, "permission denied, open " + targetDir.getAbsolutePath());
        }

    }

    public final void unzip(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        // Extracts a zip into a usr directory after a quota check on the unpacked size. The target
        // path is converted before the zip path, so an invalid target is reported first.
        MTCUnzipPayload payload = (MTCUnzipPayload) event.payload;

        String zipFilePath = payload.zipFilePath;
        String targetPath = payload.targetPath;
        String localDstFilePath = FileUtils.toNativePath(apiName, targetPath);
        if (TextUtils.isEmpty(localDstFilePath)) {
            sendFailure(eventName, event, "targetPath is empty");
            return;
        }

        if (TextUtils.isEmpty(zipFilePath)) {
            sendFailure(eventName, event, "zipFilePath is empty");
            return;
        }
        String localSrcFilePath = FileUtils.toNativePath(apiName, zipFilePath);
        if (TextUtils.isEmpty(localSrcFilePath)) {
            sendFailure(eventName, event, "srcPath is empty");
            return;
        }


        File usrFile = FileDirs.getUsrDir(apiName);
        // Only the target is scope-checked. The zip itself may come from any path that converts.
        if (!FileScopes.isInScope(localDstFilePath, usrFile)) {
            sendFailure(eventName, event, "targetPath [" + payload.targetPath + "] is invalid");
            return;
        }

        File localFileDir = new File(localDstFilePath);
        File srcFile = new File(localSrcFilePath);

        if (!srcFile.exists() || !srcFile.isFile()) {
            sendFailure(eventName, event, String.format("no such file %s",
                    zipFilePath));
            return;
        }

        // The target's parent must already be a directory. The target directory itself need not
        // exist yet.
        if (!localFileDir.getParentFile().exists() || !localFileDir.getParentFile().isDirectory()) {
            String errMsg = String.format("no such file or directory, open \"%s\"",
                    targetPath);
            sendFailure(eventName, event, errMsg);
            return;
        }

        long unzipFileSize;
        ZipFile zip = null;
        try {
            // The uncompressed size is estimated as the sum of getSize over all entries. getSize
            // returns -1 for an entry whose size is unknown, which lowers the sum.
            zip = new ZipFile(localSrcFilePath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            unzipFileSize = 0;
            while (entries.hasMoreElements()) {
                unzipFileSize += entries.nextElement().getSize();
            }
        } catch (IOException e) {
            // If the archive cannot be opened as a ZipFile, the compressed file length is used as
            // the estimate.
            unzipFileSize = new File(localSrcFilePath).length();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignore) {
                }
            }
        }

        // The estimate is cast to int before the quota check, so the check is only meaningful for
        // totals below 2 GiB.
        if (!hasSpaceFor((int) unzipFileSize)) {
            sendFailure(eventName, event, "the maximum size of the file storage limit is exceeded");
            return;
        }

        String srcAbsolutePath = srcFile.getAbsolutePath();
        String dstAbsolutePath = localFileDir.getAbsolutePath();
        boolean isSucceed = false;
        if (TextUtils.isEmpty(srcAbsolutePath) || TextUtils.isEmpty(dstAbsolutePath)) {
            isSucceed = false;
        } else {
            try {
                // The file stream is handed to ZipUtils.unzip together with the target path. A
                // missing file here is logged and ends as the generic permission-denied failure.
                InputStream src = new FileInputStream(srcAbsolutePath);
                isSucceed = ZipUtils.unzip(src, dstAbsolutePath);
            } catch (FileNotFoundException e) {
                MTCLogUtils.warn("MTCZipUtils", "unzip from file exception, " + e.getMessage());
            }
        }

        // Every failure from the extraction step, whatever its cause, is reported as permission
        // denied on the target path.
        if (isSucceed) {
            MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                    event.callbackId, null, true);
            succeedCallback(event, resultEvent);

        } else {
            String errMsg = String.format("permission denied, open \"%s\"",
                    targetPath);
            sendFailure(eventName, event, errMsg);
        }
    }

    /**
     * 删除文件
     */
    public final void unlink(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        // Deletes one file anywhere under root. Directories are refused.
        MTCUnlinkPayload payload = (MTCUnlinkPayload) event.payload;
        String filePath = payload.filePath;

        String localFilePath = FileUtils.toNativePath(apiName, filePath);
        if (TextUtils.isEmpty(localFilePath)) {
            sendFailure(eventName, event, "filePathNative is empty");
            return;
        }

        // The root scope lets this call delete files in tmp, usr or store alike.
        boolean isInScope = FileScopes.isInScope(localFilePath,
                FileDirs.getRootDir(apiName));
        if (!isInScope) {
            sendFailure(eventName, event, "filePath [" + payload.filePath + "] is invalid");
            return;
        }
        File file = new File(localFilePath);

        if (!file.exists()) {
            sendFailure(eventName, event, String.format("no such file or directory \"%s\"",
                    filePath));
            return;
        }

        // Directories must go through fs_rmdir. Here they get "operation not permitted".
        if (file.isDirectory()) {
            sendFailure(eventName, event, String.format("operation not permitted, unlink \"%s\"",
                    filePath));
            return;
        }

        // File.delete gives no reason on failure, so every refusal is reported as permission
        // denied.
        boolean isSucceed = file.delete();
        if (isSucceed) {
            MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                    event.callbackId, null, true);
            succeedCallback(event, resultEvent);
        } else {
            String errMsg = String.format("permission denied, open \"%s\"",
                    filePath);
            sendFailure(eventName, event, errMsg);
        }
    }

    public final void writeFile(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        // Creates or overwrites a file in usr or the image cache with string or ArrayBuffer data.
        MTCWriteFilePayload payload = (MTCWriteFilePayload) event.payload;

        String filePath = payload.filePath;
        String data = payload.data;

        String localFilePath = FileUtils.toNativePath(apiName, filePath);
        if (TextUtils.isEmpty(localFilePath)) {
            sendFailure(eventName, event, "filePath is empty");
            return;
        }

        // An image cache path skips the usr scope check, just as in copyFile and rename.
        boolean isCorrectPath = isImageCachePath(filePath)
                || FileScopes.isInScope(localFilePath,
                FileDirs.getUsrDir(apiName));

        if (!isCorrectPath) {
            sendFailure(eventName, event, "filePath [" + payload.filePath + "] is invalid");
            return;
        }

        File file = new File(localFilePath);
        // Only the parent must exist. The file itself is created if missing.
        if (file.getParentFile() == null || !file.getParentFile().exists()) {
            sendFailure(eventName, event, String.format("no such file or directory, open \"%s\"",
                    filePath));
            return;
        }
        ByteBuffer byteBuffer = null;
        // String data is encoded with the named encoding. ArrayBuffer data is decoded from its
        // string form and written as-is.
        if (payload.isStringData) {
            FileEncoding.Handler sourceHandler = FileEncoding.get(payload.encoding);
            if (sourceHandler == null) {
                sendFailure(eventName, event, "encoding[" + payload.encoding + "] is invalid");
                return;
            }

            try {
                byteBuffer = sourceHandler.encode(data);
            } catch (Exception e) {
                // An encode exception is only logged at debug level. The buffer stays null and
                // becomes the "byteBuffer empty" failure below.
                MTCLogUtils.debug(TAG, e.getMessage());
            }
        } else {
            byteBuffer = SourceReader.decodeArrayBuffer(payload.data);
        }
        // A buffer without a backing array is refused as well, matching the requirement in
        // appendFile.
        if (byteBuffer == null || !byteBuffer.hasArray()) {
            sendFailure(eventName, event, "byteBuffer empty");
            return;
        }


        // Passing false as the third argument overwrites existing contents. No quota check runs
        // before this write.
        boolean isOk =  FileUtils.writeBuffer(file, byteBuffer, false);

        if (isOk) {
            MTCEvent<?> resultEvent = new MTCEvent<>(eventName,
                    event.callbackId, null, true);
            succeedCallback(event, resultEvent);
        } else {
            //写入失败
            sendFailure(eventName, event, "permission denied, open: " + payload.filePath);
        }
    }

    /**
     * Image cache paths are recognized by this literal prefix on the caller's API path. A true
     * result lets readFile, access, copyFile, rename and writeFile skip their directory scope
     * checks.
     */
    public final boolean isImageCachePath(@NonNull String path) {
        return path.startsWith("mgcfile://imageCache");

    }
}
