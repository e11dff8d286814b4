/** Stand-in for the maker's JS bridge playCustomSoundEffect answer: the id of the loaded sound. */
package com.meituan.msi.api.audio;

public class SoundEffectResponse {
    public int soundId;
}
