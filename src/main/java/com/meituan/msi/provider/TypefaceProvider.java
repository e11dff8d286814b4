package com.meituan.msi.provider;

import android.graphics.Typeface;

/**
 * 提供自定义字体的Provider
 */
public interface TypefaceProvider {
	/**
	 * 返回要使用的字体
	 */
	public Typeface getTypeface();

}
