/*
 * Static helpers for delivering an error to an IUiListener and for small string and hash
 * operations.
 */
package com.android.meituan.multiprocess;

import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * UiListener的包装工具类
 */
public final class UiListenerUtils {

  public static void notifyError(int errorCode, String errorMsg, String extraErrorMsg,
      IUiListener listener) {
    // Builds a UiError from the three values and delivers it synchronously; the listener must not
    // be null.
    listener.onError(new UiError(errorCode, errorMsg, extraErrorMsg));
  }

  /**
   * Append num in the last of str
   */
  public static String concatWithLong(String str, long num) {
    return str + num;
  }

  /**
   * Convert char to StringBuilder
   */
  public static StringBuilder charToBuilder(char chatAt) {
    return new StringBuilder().append(chatAt);
  }

  public static int hashScale(TextView textView, int array, int question) {
    // For example, hashCode 10, array 2 and question 3 give (10 + 2) * 3 = 36; the int result can
    // overflow and wrap.
    return (textView.hashCode() + array) * question;
  }
}
