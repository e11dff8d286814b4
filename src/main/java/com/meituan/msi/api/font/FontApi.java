/*
 * Declares the loadFontFace bridge method, which takes FontFaceParams and the caller's MsiContext
 * and reads the context's activity and the requested font source.
 */
package com.meituan.msi.api.font;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

public class FontApi implements IMsiApi {

    @MsiApiMethod(name = "loadFontFace", request = FontFaceParams.class, response = FontFaceResponse.class)
    public void loadFontFace(FontFaceParams params, MsiContext context) {
        context.getActivity();
        String source = params.source;
        throw null;
    }
}
