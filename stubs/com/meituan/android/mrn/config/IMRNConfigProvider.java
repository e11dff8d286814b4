/** Stand-in for the maker's React Native container (MRN): base of a per-bundle config provider (no members are called). */
package com.meituan.android.mrn.config;

public abstract class IMRNConfigProvider {
}
