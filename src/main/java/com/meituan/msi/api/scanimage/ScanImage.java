/*
 * Default implementation of scanCodeWithImage; it casts the given context to MsiContext and calls
 * prepare, so any other ApiContext fails with a ClassCastException, then reads the image URL from
 * the params.
 */
package com.meituan.msi.api.scanimage;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ApiContext;

public final class ScanImage implements IMsiScanImage {

    @Override
    @MsiApiDefaultImpl
    public final void scanCodeWithImage(@NonNull final ScanImageParams params, @NonNull final ApiContext context) {
        ((MsiContext) context).prepare();
        final String imageUrl = params.imageUrl;
        throw null;
    }
}
