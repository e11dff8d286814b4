/*
 * Tests a CharSequence for being null or of zero length.
 */
package com.meituan.android.httpdns;

public final class StringUtils{
   public static boolean isEmpty(CharSequence ch){
        return ch==null || ch.length()==0;
    }
}
