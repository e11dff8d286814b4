package com.meituan.android.yoda.fragment.voiceprint;

/**
 * {@link Runnable} that calls back into {@link VoicePrintSubFragment}.
 */
public final class VoiceprintRunner implements Runnable {

    public final VoicePrintSubFragment fragment;

    public VoiceprintRunner(VoicePrintSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Each run resets verification on the same fragment given at construction.
        this.fragment.resetVerification();
    }

}
