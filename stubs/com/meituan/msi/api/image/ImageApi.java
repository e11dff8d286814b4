/** Stand-in for the maker's image API: compressImage runs the compression task for the call. */
package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

public class ImageApi implements IMsiApi {
    @MsiApiMethod(name = "compressImage", request = CompressImageParam.class)
    public void compressImage(CompressImageParam param, MsiContext context) {
        new CompressImageRunnable(this, param, context).run();
    }
}
