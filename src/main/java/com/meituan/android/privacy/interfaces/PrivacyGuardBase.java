/*
 * Abstract class with no members, so it can only be subclassed, never instantiated.
 */
package com.meituan.android.privacy.interfaces;

public abstract class PrivacyGuardBase {
}
