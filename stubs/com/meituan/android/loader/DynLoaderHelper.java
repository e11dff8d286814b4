// Stand-in for the dynamic loader's instance that DynLoaderManager hands out; the loading itself is DynLoader's.
package com.meituan.android.loader;

public class DynLoaderHelper {
}
