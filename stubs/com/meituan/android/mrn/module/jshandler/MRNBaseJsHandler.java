/** Stand-in for the maker's React Native container (MRN): base of a JS bridge handler (no members are called). */
package com.meituan.android.mrn.module.jshandler;

public abstract class MRNBaseJsHandler {
}
