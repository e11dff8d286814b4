/** Stand-in for the maker's resource loader: what a load request hands its events to (the metrics listener is one). */
package com.meituan.met.mercury.load.core;

public interface DDLoadEventListener {
}
