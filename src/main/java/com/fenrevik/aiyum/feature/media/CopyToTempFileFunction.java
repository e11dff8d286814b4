/*
 * Resolves a URI string to a local file through FileUtil.resolveUriToFile with the uploader's
 * context, and returns the file's absolute path or null.
 */
package com.fenrevik.aiyum.feature.media;

import android.net.Uri;
import android.util.Log;

import com.fenrevik.aiyum.foundation.fileutil.FileUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.io.File;
import java.util.Objects;
import java.util.function.Function;

public final class CopyToTempFileFunction implements Function {
    public final ImageUploader uploader;

    public CopyToTempFileFunction(ImageUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final Object apply(Object o) {
        ImageUploader uploader = this.uploader;
        String uriString = (String) o;
        Objects.requireNonNull(uploader);
        LogHelper.log("ImageUploader", "copyToTempFile from: " + uriString);

        String tempFilePath;
        Uri source = Uri.parse(uriString);
        // A null Uri and an unresolvable one both yield null, so later steps in the chain must
        // accept a null path.
        if (source == null) {
            tempFilePath = null;
        } else {
            // Both outcomes are logged with the source string, so a null result can be traced back
            // to the URI that caused it.
            File file = FileUtil.resolveUriToFile(uploader.context, source);
            if (file == null) {
                Log.d("ImageUploader", "copy to tmp error: " + uriString);
                tempFilePath = null;
            } else {
                tempFilePath = file.getAbsolutePath();
                LogHelper.log("ImageUploader", "copyToTempFile from:" + uriString + " to: " + tempFilePath);
            }
        }
        return tempFilePath;
    }
}
