/** Stand-in for the maker's privacy locate SDK (under its shrunk name): receives the lifecycle of a loader. */
package com.meituan.android.privacy.locate.lifecycle;

import androidx.annotation.NonNull;

public interface b_2 {
    void a(@NonNull c_2 lifecycle);
}
