/** Stand-in for the maker's sound load listener: plays a loaded custom sound and answers the call that loaded it. */
package com.meituan.msi.api.audio;

import android.media.SoundPool;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

public final class CommentActionListener implements SoundPool.OnLoadCompleteListener {
    private final SoundApi api;

    public CommentActionListener(SoundApi api) {
        this.api = api;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        MsiContext context = api.pendingContexts.remove(sampleId);
        if (context == null) {
            return;
        }
        if (status != 0) {
            context.onErrorWithStatus(500, "load sound failed, status " + status, MsiErrors.runtimeError(10003));
            return;
        }
        soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
        SoundEffectResponse response = new SoundEffectResponse();
        response.soundId = sampleId;
        context.onSuccess(response);
    }
}
