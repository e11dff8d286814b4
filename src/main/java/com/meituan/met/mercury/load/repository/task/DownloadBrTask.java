/*
 * Fetches a Brotli-compressed resource and expands it into a target file, reusing any copy whose
 * MD5 digest already matches. execute() checks the expanded target first, then a preload copy,
 * then a leftover compressed file, and downloads only when none of them matches. Preload tasks
 * stop once the compressed file is in place; other tasks decompress it through a Brotli service
 * found by ServiceLoader and verify the output against the expected digest. Each stage reports to
 * the event listener and ends the task through the base class's complete() or fail().
 */
package com.meituan.met.mercury.load.repository.task;

import com.meituan.met.mercury.load.core.DDLoadEventListener;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.LoadConfig;
import com.meituan.met.mercury.load.core.LoadException;
import com.meituan.met.mercury.load.download.Downloader;
import com.meituan.met.mercury.load.report.DDDMetricsEventListener;
import com.meituan.met.mercury.load.utils.FileUtils;
import com.sankuai.meituan.kernel.net.IBrotliService;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.io.File;
import java.util.List;

public final class DownloadBrTask extends AbstractLoadTask {
    public final String brFileUrl;

    /**
     * Digest of the compressed file, used for the preload copy, the leftover file and downloads;
     * expectMd5 is for the expanded output.
     */
    public final String brFileMd5;

    /**
     * Not final because execute() may redirect it to preloadFile, so later reads such as
     * isBrFileValid() see whichever file was actually used.
     */
    public File brFile;

    public DownloadBrTask(String brFileUrl, String brFileMd5, File brFile, String md5, File targetFile,
                   int preloadTag, File preloadFile, boolean limitWifi,
                   DDLoadEventListener eventListener, DDLoadParams params) {
        super(eventListener, params);
        this.brFileUrl = brFileUrl;
        this.brFileMd5 = brFileMd5;
        this.brFile = brFile;
        // Base-class fields are filled only after super() so that they hold the values passed in
        // here.
        this.expectMd5 = md5;
        this.destFile = targetFile;
        this.preloadTag = preloadTag;
        this.preloadFile = preloadFile;
        this.limitWifi = limitWifi;
    }

    @Override
    public final void execute() {
        prepare();

        DDLoadEventListener reporter = this.eventListener;

        // A verified expanded file needs neither download nor decompression, so the task ends at
        // once with hitType 1.
        if (destFile.exists() && FileUtils.checkMd5(destFile, expectMd5)) {
            fileAlreadyCached = true;
            hitType = 1;
            if (reporter != null) {
                ((DDDMetricsEventListener) reporter).onDownloadTaskEnd(this, 0, "hit cache full file");
            }
            complete(destFile.length(), 0);
            return;
        }

        long startTimestamp;

        taskType = preloadTag > 0 ? "preloadBr" : "br";

        // A preload copy is checked against the compressed digest, not expectMd5, because it holds
        // the still-compressed data.
        if (preloadFile != null && preloadFile.exists() && FileUtils.checkMd5(preloadFile, brFileMd5)) {
            hasPreloadFile = 1;
            hitType = 5;
            // Preload tasks only want the compressed file, so a verified copy finishes the task;
            // normal tasks instead reuse it as the decompression input.
            if (preloadTag > 0) {
                fileAlreadyCached = true;
                if (reporter != null) {
                    ((DDDMetricsEventListener) reporter).onDownloadTaskEnd(this, 0, "preload hit cache");
                }
                complete(preloadFile.length(), 4);
                return;
            } else {
                brFile = preloadFile;
            }
        }

        // For preload tasks the download is written straight to preloadFile, even when that copy
        // was missing or stale.
        if (preloadTag > 0) {
            brFile = preloadFile;
        }
        startTimestamp = System.currentTimeMillis();
        try {
            // A matching leftover file skips the download; a mismatching one is deleted so the
            // download starts from an empty file. If the preload copy was adopted above, this
            // check passes again and hitType keeps its value of 5.
            if (brFile != null && brFile.exists()) {
                if (FileUtils.checkMd5(brFile, brFileMd5)) {
                    hasPreloadFile = 2;
                    if (hitType == 0) {
                        hitType = 4;
                    }
                    fileAlreadyCached = true;
                } else {
                    brFile.delete();
                }
            }

            if (hasPreloadFile == 0) {
                if (reporter != null) {
                    ((DDDMetricsEventListener) reporter).onDownloadFileStart(this);
                }
                // Failure from download() is read from downloadSuccess rather than thrown, so it
                // is reported here with callbackCode for the listener and reportCode for the stage
                // report.
                if (LoadConfig.useDownloader) {
                    isDownloader = true;
                    download(brFileUrl, brFile);
                    if (!downloadSuccess) {
                        if (reporter != null) {
                            ((DDDMetricsEventListener) reporter).onDownloadFileEnd(this);
                            ((DDDMetricsEventListener) reporter).onDownloadTaskEnd(this, callbackCode, this.failMsg);
                        }
                        reportTask(taskType, System.currentTimeMillis() - startTimestamp, false, reportCode, this.failMsg);
                        this.fail(new LoadException((short) callbackCode, this.failMsg, (Throwable) null));
                        return;
                    }
                } else {
                    // Here failure comes back as an exception, which is caught below and falls
                    // back to code 101 unless it is a LoadException.
                    total = Downloader.download(business, brFileUrl, brFile, brFileMd5, limitWifi);
                    checkFile(brFile, total);
                }
                if (reporter != null) {
                    ((DDDMetricsEventListener) reporter).onDownloadFileEnd(this);
                }
            }
            reportTask(taskType, System.currentTimeMillis() - startTimestamp, true, 0, null);
        } catch (Exception e) {
            int code = 101;
            String msg = e.toString();
            if (e instanceof LoadException) {
                code = ((LoadException) e).errCode;
                msg = e.getMessage();
            }
            if (reporter != null) {
                ((DDDMetricsEventListener) reporter).onDownloadTaskEnd(this, code, msg);
            }
            reportTask(taskType, System.currentTimeMillis() - startTimestamp, false, code, msg);
            this.fail(e);
            return;
        }

        // Preload tasks finish after the download and pass the same second argument to complete()
        // as the preload cache hit above.
        if(preloadTag > 0) {
            if (reporter != null) {
                ((DDDMetricsEventListener) reporter).onDownloadTaskEnd(this, 0, "preload success");
            }
            complete(preloadFile.length(), 4);
            return;  //只下载不解压
        }

        startTimestamp = System.currentTimeMillis();
        long length;
        try {
            if (reporter != null) {
                ((DDDMetricsEventListener) reporter).onUnzipStart(this);
            }
            int unbrotliCode = unzipBrotli(brFile, destFile);
            if (reporter != null) {
                ((DDDMetricsEventListener) reporter).onUnzipEnd(this);
            }
            // Success maps to -1000, since toResultCode(0) takes the negative branch (-1000 + 0).
            if (unbrotliCode != toResultCode(RET_BRODEC_SUCCESS)) {
                throw new LoadException((short)unbrotliCode, "unzip failed", name, version);
            }

            length = destFile.length();

            long md5Timestamp = System.currentTimeMillis();
            boolean check = FileUtils.checkMd5(destFile, expectMd5);
            if (reporter != null) {
                ((DDDMetricsEventListener) reporter).onFinalMd5Checked(this, System.currentTimeMillis() - md5Timestamp, check);
            }
            if (!check) {
                // Decompression can succeed and still give the wrong content, so the output digest
                // is checked before the task completes.
                throw new LoadException((short) 4, "md5 not same!", name, version);
            }

            reportStage("DDDBundleUnbrotli", System.currentTimeMillis() - startTimestamp, true, 0, null);

        } catch (Exception e) {
            // Errors in this stage default to 102, which keeps them apart from download errors
            // (101).
            int code = 102;
            String msg = e.toString();
            if (e instanceof LoadException) {
                code = ((LoadException) e).errCode;
                msg = e.getMessage();
            }
            if (reporter != null) {
                ((DDDMetricsEventListener) reporter).onDownloadTaskEnd(this, code, msg);
            }
            reportStage("DDDBundleUnbrotli", System.currentTimeMillis() - startTimestamp, false, code, msg);
            this.fail(e);
            return;
        } finally {
            // The compressed file is deleted after decompression whether it passed or failed,
            // including when brFile points at an adopted preload copy.
            if (brFile != null && brFile.exists()) {
                brFile.delete();
            }
        }

        if (reporter != null) {
            ((DDDMetricsEventListener) reporter).onDownloadTaskEnd(this, 0, "un br success");
        }
        complete(length, 0);
    }


    /**
     * Raw decoder results that toResultCode maps away from the range -1000 to 1000.
     */
    private static final int RET_BRODEC_SUCCESS = 0;
    private static final int RET_BRODEC_FILE_NOT_FOUND = 1;
    private static final int RET_BRODEC_PARAM_INVALID = 2;
    private static final int RET_BRODEC_DECODE_ERROR = 20;

    /**
     * 将解压返回码映射到 ±1000 之外的区间
     */
    public final int toResultCode(int code) {
        // Positive codes move up and all others move down, so 1 becomes 1001, 20 becomes 1020 and
        // a service result of -3 becomes -1003.
        return code > 0 ? (1000 + code) : (-1000 + code);
    }

    /**
     * 使用 IBrotliService 解压
     */
    public final int unzipBrotli(File brFile, File destFile) {

        // Missing input returns 1001 without touching destFile.
        if (brFile == null || !brFile.exists()) {
            return toResultCode(RET_BRODEC_FILE_NOT_FOUND);
        }

        if (destFile == null) {
            return toResultCode(RET_BRODEC_PARAM_INVALID);
        }

        // Any stale output is removed before prepareOutput is called, so the decoder never writes
        // over old content.
        if (destFile.exists()) {
            destFile.delete();
        }
        prepareOutput(destFile);

        int decodeReturnCode = RET_BRODEC_DECODE_ERROR;

        // Only the first service found is used; if none is found, or it is null, the result stays
        // at the decode-error value and maps to 1020.
        List<IBrotliService> iBrotliServices = ServiceLoader.loadServices(
                IBrotliService.class, "cronet_brotli_service", null);
        if (iBrotliServices != null && !iBrotliServices.isEmpty()) {
            IBrotliService iBrotliService = iBrotliServices.get(0);
            if (iBrotliService != null) {
                decodeReturnCode = iBrotliService.unzipBrotliFile(brFile, destFile);
            }
        }
        return toResultCode(decodeReturnCode);
    }

    @Override
    public final boolean isBrFileValid(){
        // Checks whatever brFile holds now, which after execute() may be the preload copy or a
        // file that has already been deleted.
        return FileUtils.checkMd5(brFile, brFileMd5);
    }

    @Override
    public final String toString() {
        // Lists the download, cache and report state, including callbackCode and reportCode, for
        // logging a task's outcome.
        return "DownloadBRTask{" +
                "brFileUrl='" + brFileUrl + '\'' +
                ", brFileMd5='" + brFileMd5 + '\'' +
                ", brFile=" + brFile +
                ", priority=" + priority +
                ", expectMd5='" + expectMd5 + '\'' +
                ", destFile=" + destFile +
                ", fileAlreadyCached=" + fileAlreadyCached +
                ", business='" + business + '\'' +
                ", resourceName='" + name + '\'' +
                ", resourceVersion='" + version + '\'' +
                ", taskState=" + taskState +
                ", preloadTag=" + preloadTag +
                ", preloadFile=" + preloadFile +
                ", hasPreloadFile=" + hasPreloadFile +
                ", limitWifi=" + limitWifi +
                ", total=" + total +
                ", downloadSuccess=" + downloadSuccess +
                ", isDownloader=" + isDownloader +
                ", callback_code=" + callbackCode +
                ", report_code=" + reportCode +
                ", failMsg='" + failMsg + '\'' +
                '}';
    }
}
