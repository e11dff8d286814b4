/*
 * Retrofit-style upload endpoint: a multipart POST to /extrastorage/new/{bucket} that carries
 * caller-supplied headers and one file part, and is answered with a VenusResponse. The interface
 * is package-private, so only this package can build it.
 */
package com.fenrevik.aiyum.feature.media;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Path;

import java.util.Map;

interface ImageUploadService {
    @Multipart
    @POST("/extrastorage/new/{bucket}")
    Call<VenusResponse> upload(
            @Path("bucket") String bucket,
            @HeaderMap Map<String, String> headers,
            @Part com.sankuai.meituan.retrofit2.e0.b_2 file);
}
