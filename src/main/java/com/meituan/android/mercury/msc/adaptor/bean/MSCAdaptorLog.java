/*
 * Holds a log message with string extras, a set of tags and a throwable; extras and tags start
 * empty.
 */
package com.meituan.android.mercury.msc.adaptor.bean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MSCAdaptorLog {
    private String msg;
    private Map<String, String> extra = new HashMap();
    private Set<String> tags = new HashSet();
    private Throwable throwable;
}
