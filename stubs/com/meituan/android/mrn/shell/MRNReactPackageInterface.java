/** Stand-in for the maker's React Native container (MRN): a native package the container loads (no members are called). */
package com.meituan.android.mrn.shell;

public interface MRNReactPackageInterface {
}
