/** Stand-in for the maker's MSS object-store signer: S3-style HMAC-SHA1 Authorization over the request line, with keys from the mss.access.key / mss.secret.key system properties. */
package com.meituan.shadowsong.mss;

import android.util.Base64;

import com.sankuai.meituan.retrofit2.Header;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RequestSigner {
    private RequestSigner() {
    }

    public static String sign(String url, String method, String md5, String contentType, List<Header> headers, String date)
            throws Exception {
        String accessKey = System.getProperty("mss.access.key", "");
        String secretKey = System.getProperty("mss.secret.key", "");
        TreeMap<String, String> amz = new TreeMap<>();
        if (headers != null) {
            for (Header h : headers) {
                String name = h.getName().toLowerCase(Locale.US);
                if (name.startsWith("x-amz-")) amz.put(name, h.getValue().trim());
            }
        }
        StringBuilder toSign = new StringBuilder()
                .append(method).append('\n').append(md5).append('\n')
                .append(contentType).append('\n').append(date).append('\n');
        for (String name : amz.keySet()) toSign.append(name).append(':').append(amz.get(name)).append('\n');
        String path = URI.create(url).getRawPath();
        toSign.append(path == null || path.isEmpty() ? "/" : path);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] sig = mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8));
        return "AWS " + accessKey + ":" + Base64.encodeToString(sig, Base64.NO_WRAP);
    }
}
