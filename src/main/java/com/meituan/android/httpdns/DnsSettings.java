/*
 * Declares a final class used as a type, with no members.
 */
package com.meituan.android.httpdns;

public final class DnsSettings {
}
