/** Stand-in for the maker's JS bridge compressImage parameters: the fields its callers use. */
package com.meituan.msi.api.image;

public class CompressImageParam {
    public String src;
    public int quality = 80;
    public MtParam _mt;

    public static class MtParam {
        public int compressedWidth;
        public int compressedHeight;
    }
}
