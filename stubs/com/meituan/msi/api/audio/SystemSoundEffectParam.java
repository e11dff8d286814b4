/** Stand-in for the maker's JS bridge playSystemSoundEffect parameters: a ToneGenerator tone id. */
package com.meituan.msi.api.audio;

public class SystemSoundEffectParam {
    public int soundId;
}
