/** Stand-in for the maker's JS bridge error descriptor: a level and an error number. */
package com.meituan.msi.api;

public interface IError {
    int getErrorLevel();

    int getErrno();
}
