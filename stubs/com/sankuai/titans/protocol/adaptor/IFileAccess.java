/** Stand-in for the maker's Titans web container: the WebView file access settings the app allows. */
package com.sankuai.titans.protocol.adaptor;

public interface IFileAccess {
    boolean isFileAccessAllowed();

    boolean isFileAccessFromFileUrlsAllowed();

    boolean isUniversalAccessFromFileURLSAllowed();
}
