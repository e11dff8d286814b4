/** Stand-in for the maker's risk-verification SDK: what is kept for a request until its flow reads it back. */
package com.meituan.android.yoda.data;

import com.meituan.android.yoda.bean.YodaResult;

public class CallbackData {
    public YodaResult result;
}
