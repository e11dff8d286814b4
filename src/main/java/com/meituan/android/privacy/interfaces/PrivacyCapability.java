/*
 * Empty interface with no members and no annotation, usable only as a type tag.
 */
package com.meituan.android.privacy.interfaces;

public interface PrivacyCapability {
}
