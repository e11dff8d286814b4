/** Stand-in for the maker's React Native container (MRN): builds the native packages of a bundle (no members are called). */
package com.meituan.android.mrn;

public interface IMRNPackageBuilder {
}
