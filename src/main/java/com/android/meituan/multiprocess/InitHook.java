/*
 * An empty implementation of InitCallback that declares no members of its own.
 */
package com.android.meituan.multiprocess;

import com.android.meituan.multiprocess.init.InitCallback;

public final class InitHook implements InitCallback {
}
