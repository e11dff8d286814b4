/** Stand-in for the maker's device-uuid SDK: told the uuid once it is known. */
package com.meituan.uuid;

import android.content.Context;

public interface UUIDListener {
    void notify(Context context, String uuid);
}
