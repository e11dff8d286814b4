/** Stand-in for the maker's JS bridge data object PhoneCallParam: the fields its callers use. */
package com.meituan.msi.api.phonecall;


public class PhoneCallParam {
    public String phoneNumber;
    public MtParam _mt;

    public static class MtParam {
        public String sceneToken;
        public boolean dealSpecialTel;
    }
}
