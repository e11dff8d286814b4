/** Stand-in for the maker's JS bridge effect video properties: the fields its callers use. */
package com.meituan.msi.effectvideo;

public class EffectVideoParam {
    public String effectUrl;
    public String effectJson;
    public Boolean loop;
    public Integer playCount;
    public Boolean autoPlay;
    public Boolean keepLastFrame;
    public Boolean isAudioControl;
}
