/** Stand-in for the maker's map foundation cloud config listener: receives a remote config's new text. */
package com.sankuai.meituan.mapfoundation.cloudcontrol;

public interface CloudConfigListener {
    void cloudConfig(String config);
}
