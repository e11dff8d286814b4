/** Stand-in for the maker's JS bridge playCustomSoundEffect parameters. */
package com.meituan.msi.api.audio;

public class SoundEffectParam {
    public String type;
    public String filePath;
}
