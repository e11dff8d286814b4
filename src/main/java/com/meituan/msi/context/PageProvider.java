/*
 * Supplies the page object that callers operate on through one getter.
 */
package com.meituan.msi.context;

import com.meituan.msi.page.IPage;

public interface PageProvider {
    IPage getPage();
}
