/** Stand-in for the maker's JS bridge data object GetStepParam: the fields its callers use. */
package com.meituan.android.msi.step;

public class GetStepParam {
    public MtParam _mt;

    public static class MtParam {
        public String sceneToken;
    }
}
