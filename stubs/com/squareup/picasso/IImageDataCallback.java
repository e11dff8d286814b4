/** Stand-in for the image library fork's data callback: a(...) gets load failures, b(...) debug records. */
package com.squareup.picasso;

import java.util.Map;

public interface IImageDataCallback {
    void a(Map<String, Object> info, Map<String, Object> extra);

    void b(Map<String, Object> info, Map<String, Object> extra);
}
