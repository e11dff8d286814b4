/*
 * Provides three sound calls: playing an asset file through a lazily built SoundPool, playing a
 * system tone through a lazily built ToneGenerator, and unloading a loaded sound. A custom sound
 * is answered later: load returns a sound id, and the request's MsiContext is parked in
 * pendingContexts under that id. The pool's load-complete listener, CommentActionListener, is
 * built with this SoundApi. Tone and release calls answer at once.
 */
package com.meituan.msi.api.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;

import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class SoundApi implements IMsiApi {

    /**
     * Keyed by the sound id that soundPool.load returns, holding the request waiting for that
     * load.
     */
    public final ConcurrentHashMap<Integer, MsiContext> pendingContexts = new ConcurrentHashMap<>();
    public SoundPool soundPool;
    public ToneGenerator toneGenerator;

    /**
     * 播放用户提供的声音，使用Android 标准的 SoundPool.
     */
    @MsiApiMethod(name = "playCustomSoundEffect", request = SoundEffectParam.class, response = SoundEffectResponse.class)
    public void playCustomSoundEffect(SoundEffectParam soundEffectParam, final MsiContext msiContext) {
        // The lock lets only one SoundPool be built when calls overlap; setMaxStreams(1) limits
        // playback to one custom sound at a time.
        synchronized (this) {
            if (soundPool == null) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build();
                SoundPool.Builder builder = new SoundPool.Builder();
                soundPool = builder.setAudioAttributes(audioAttributes).setMaxStreams(1).build();
                soundPool.setOnLoadCompleteListener(new CommentActionListener(this));
            }
        }
        String type = soundEffectParam.type;
        if ("resource".equals(type)) {
            String path = soundEffectParam.filePath;
            Context mContext = MsiGlobals.appContext;
            AssetManager assetManager = mContext.getAssets();
            try {
                AssetFileDescriptor descriptor = assetManager.openFd(path);
                // The context is stored under the returned id so the load-complete listener can
                // answer this request.
                int soundId = soundPool.load(descriptor, 1);
                pendingContexts.put(soundId, msiContext);
            } catch (IOException e) {
                // Any IOException from opening the asset, not only a missing file, is reported as
                // asset file not found with status 400.
                msiContext.onErrorWithStatus(400, "asset file not found", MsiErrors.requestError(20004));
            }
        } else {
            msiContext.getDelegate();
            throw null;
        }
    }

    /**
     * 播放系统的声音
     */
    @MsiApiMethod(name = "playSystemSoundEffect", request = SystemSoundEffectParam.class)
    public void playSystemSoundEffect(SystemSoundEffectParam soundEffectParam, MsiContext msiContext) {

        // The generator is built on first use; if construction throws, the field stays null so the
        // next call tries again.
        if (this.toneGenerator == null) {
            try {
                // Stream type 1 is AudioManager.STREAM_SYSTEM, and 100 is the top of
                // ToneGenerator's 0 to 100 volume range.
                this.toneGenerator = new ToneGenerator(1, 100);
            } catch (Exception e) {
                this.toneGenerator = null;
                msiContext.onErrorWithStatus(500, "system error: " + e.getMessage(), MsiErrors.runtimeError(10001));
                return;
            }
        }

        // soundId is passed straight through as the tone type; when startTone returns false, the
        // call reports it as an invalid soundId.
        if (this.toneGenerator.startTone(soundEffectParam.soundId)) {
            msiContext.onSuccess(null);
        } else {
            msiContext.onErrorWithStatus(500, "soundId is invalid", MsiErrors.runtimeError(10002));
        }
    }


    /**
     * 取消加载并卸载由 playCustomSoundEffect 加载的音频。
     */
    @MsiApiMethod(name = "releaseCustomSoundEffect", request = ReleaseSoundEffectParam.class)
    public void releaseCustomSoundEffect(ReleaseSoundEffectParam releaseSoundEffectParam, MsiContext msiContext) {
        // Answers success in every case, even before any pool has been built.
        if (soundPool != null) {
            soundPool.unload(releaseSoundEffectParam.soundId);
        }
        msiContext.onSuccess(null);
    }

}
