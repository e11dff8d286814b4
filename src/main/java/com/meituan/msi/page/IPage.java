/*
 * Lets a page expose its PageLifecycle, and declares a source-retained VIEW_TYPE annotation.
 */
package com.meituan.msi.page;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPage {
    PageLifecycle getPage();

    @Retention(RetentionPolicy.SOURCE)
    @interface VIEW_TYPE {
    }
}
