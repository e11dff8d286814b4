/** Stand-in for the maker's dynamic resource loader (its fetch callback, under its shrunk name). */
package com.meituan.met.mercury.load.core;

import java.util.List;

public interface v {
    void onSuccess(List<DDResource> list);

    void onFail(Exception e);
}
