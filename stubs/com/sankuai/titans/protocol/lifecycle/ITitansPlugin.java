/** Stand-in for the maker's Titans web container: a page plugin the app lists for its pages. */
package com.sankuai.titans.protocol.lifecycle;

public interface ITitansPlugin {
}
