/** Stand-in for the maker's JS bridge releaseCustomSoundEffect parameters. */
package com.meituan.msi.api.audio;

public class ReleaseSoundEffectParam {
    public int soundId;
}
