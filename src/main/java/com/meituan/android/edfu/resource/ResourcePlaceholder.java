/*
 * Empty class in the resource package with no members.
 */
package com.meituan.android.edfu.resource;

public final class ResourcePlaceholder {
}
