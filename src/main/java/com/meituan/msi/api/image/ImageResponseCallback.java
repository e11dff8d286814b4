/*
 * OkHttp callback for an image network request that reports transport failures back to the MSI
 * context.
 */
package com.meituan.msi.api.image;

import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.ClickDispatcher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ImageResponseCallback implements Callback {
    public final MsiContext context;

    public ImageResponseCallback(ImageApi api, MsiContext msiContext, boolean flag) {
        this.context = msiContext;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // A transport failure is reported with status 500, the exception's message and API error
        // 20001.
        this.context.fail(500, e.getMessage(), MsiErrors.apiError(20001));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        try {
            throw null;
        } finally {
            // The finally block calls ClickDispatcher.dispatch with null arguments however the try
            // block ends.
            ClickDispatcher.dispatch(null, null);
        }
    }
}
