/*
 * Contract for objects that expose a raw Map of tags through getTags.
 */
package com.meituan.metrics;

import java.util.Map;

public interface Taggable {
    Map getTags();
}
