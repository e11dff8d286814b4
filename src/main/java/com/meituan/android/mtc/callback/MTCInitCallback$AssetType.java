/*
 * Memberless annotation kept only in source, absent from compiled classes.
 */
package com.meituan.android.mtc.callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MTCInitCallback$AssetType {
}
