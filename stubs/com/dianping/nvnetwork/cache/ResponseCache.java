/** Stand-in for the maker's NV network: the last successful reply body of each URL, kept in files under the app's cache directory. */
package com.dianping.nvnetwork.cache;

import android.content.Context;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import rx.Observable;

public final class ResponseCache implements HttpClient {
    private final File dir;

    public ResponseCache(Context context) {
        this.dir = new File(context.getCacheDir(), "nvnetwork_cache");
    }

    private File fileOf(Request request) {
        return new File(dir, Integer.toHexString(request.url().hashCode()));
    }

    /** The stored reply of the request's URL, or a failed response when none is stored. */
    @Override
    public Observable<Response> exec(final Request request) {
        return Observable.fromCallable(() -> {
            Response.Builder builder = new Response.Builder();
            builder.originalUrl = request.url();
            File file = fileOf(request);
            if (file.isFile()) {
                builder.statusCode = 200;
                builder.result = Files.readAllBytes(file.toPath());
                builder.success = true;
                builder.isCache = true;
                builder.lastCacheTime = file.lastModified();
            } else {
                builder.statusCode = -1;
                builder.error = "no cache";
            }
            return new Response(builder);
        });
    }

    public void put(Request request, Response response) {
        if (response.result() == null) {
            return;
        }
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(fileOf(request))) {
            out.write(response.result());
        } catch (Exception ignored) {
        }
    }
}
