package com.meituan.passport.presenter;

/** Stand-in for the maker's passport Presenter: drives one view of a login page until destroyed. */
public interface Presenter<VIEW> {
    void destroy();
}
