/** Stand-in for the maker's Titans web container: a title bar style sent by the server; the app sends none. */
package com.sankuai.titans.protocol.webcompat.elements;

public class DynamicTitleBarEntity {
}
