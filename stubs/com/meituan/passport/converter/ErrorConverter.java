/** Stand-in for the maker's passport request error converter: turns a failed request's throwable into the one its callers get. */
package com.meituan.passport.converter;

public interface ErrorConverter {
    Throwable convert(Throwable e);
}
