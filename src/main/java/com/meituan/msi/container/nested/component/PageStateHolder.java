/*
 * Declares an empty holder type; each MSINestedPageView creates and keeps one instance.
 */
package com.meituan.msi.container.nested.component;

public final class PageStateHolder {
}
