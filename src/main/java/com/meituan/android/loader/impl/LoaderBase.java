/*
 * Declares an empty abstract base type with no members.
 */
package com.meituan.android.loader.impl;

public abstract class LoaderBase {

}
