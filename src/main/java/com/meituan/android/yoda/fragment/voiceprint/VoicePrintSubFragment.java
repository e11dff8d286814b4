/*
 * Child fragment for voice-print verification. It shows the prompt as a text view when the parent
 * reports TalkBack on, or as an image otherwise. Pressing the voice button starts a VoiceRecorder
 * and fades the tips out; releasing or cancelling fades them back in and stops recording, with
 * stopRecording(true) for holds of 2000 ms or less, 8000 ms or more, or a cancel, and
 * stopRecording(false) otherwise. With TalkBack on, a TextToSpeech engine speaks text batched by
 * appendSpokenText. The parent must be a VoicePrintVerifyFragment, which onAttach casts.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.def.AudioRecordWrapper;
import com.meituan.android.yoda.AnimIds;
import com.meituan.android.yoda.AnimatorIds;
import com.meituan.android.yoda.DrawableIds;
import com.meituan.android.yoda.LayoutIds;
import com.meituan.android.yoda.StringIds;
import com.meituan.android.yoda.ViewIds;
import com.meituan.android.yoda.config.ui.UiConfig;
import com.meituan.android.yoda.fragment.VoicePrintVerifyFragment;
import com.meituan.android.yoda.fragment.face.ActionRunnable;
import com.meituan.android.yoda.util.AppUtils;
import com.meituan.android.yoda.util.AudioRecordRunnable;
import com.meituan.android.yoda.util.VoiceRecorder;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseImageView;
import com.meituan.android.yoda.widget.view.BaseTextView;
import com.meituan.android.yoda.widget.view.VoiceCallback;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VoicePrintSubFragment extends Fragment implements View.OnClickListener, VoiceCallback, TextToSpeech.OnInitListener {
    public static final int INITIAL_STATE = 0;
    /**
     * Set in onAttach; onCreate, onViewCreated and showTips use it without a null check, so this
     * fragment must be nested in a VoicePrintVerifyFragment.
     */
    public VoicePrintVerifyFragment verifyFragment;
    public BaseTextView infoText;
    public BaseImageView infoImage;
    public BaseButton voiceButton;
    public View tipsView;
    public VoiceRecorder recorder;
    /**
     * Taken at ACTION_DOWN and ACTION_UP; their difference decides how recording stops.
     */
    public long pressStartTime = 0;
    public long pressEndTime = 0;
    /**
     * Created only in TalkBack mode; onInit sets it back to null when the Chinese locale cannot be
     * used, and appendSpokenText then ignores its input.
     */
    public TextToSpeech textToSpeech;
    public Handler handler;
    /**
     * Set by onInit after a successful language setup; speakRunnable speaks nothing until it is
     * true.
     */
    public boolean ttsReady = false;
    /**
     * Shared by appendSpokenText and speakRunnable, which append to and clear it while holding the
     * TextToSpeech instance's lock.
     */
    public StringBuilder pendingSpeech = new StringBuilder();
    // Speaks the buffered text once the TTS engine is ready, then clears the buffer.
    public Runnable speakRunnable = new Runnable() {
        @Override
        public void run() {
            TextToSpeech tts = VoicePrintSubFragment.this.textToSpeech;
            if (tts == null) {
                return;
            }
            synchronized (tts) {
                String text = VoicePrintSubFragment.this.pendingSpeech.toString();
                if (VoicePrintSubFragment.this.ttsReady && VoicePrintSubFragment.this.textToSpeech != null && !TextUtils.isEmpty(text)) {
                    // QUEUE_ADD lets earlier utterances finish first; appending the current time
                    // to the text gives repeated identical text distinct utterance ids.
                    VoicePrintSubFragment.this.textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, text + System.currentTimeMillis());
                    // The buffer is cleared only after a speak call, so text appended before the
                    // engine is ready stays buffered until onInit posts this runnable.
                    StringBuilder buffer = VoicePrintSubFragment.this.pendingSpeech;
                    buffer.delete(0, buffer.length());
                }
            }
        }
    };

    /**
     * Static helper that takes the fragment explicitly; a null or empty message shows no toast.
     */
    public static void showMessage(VoicePrintSubFragment voicePrintSubFragment, String str) {
        if (!TextUtils.isEmpty(str)) {
            AppUtils.showToast(voicePrintSubFragment.getActivity(), str);
        }
    }

    public VoicePrintSubFragment() {
    }

    /**
     * In TalkBack mode it gives the text view a delegate with an empty number; otherwise it resets
     * the parent's image. Then it asks the parent for a new prompt with a VoiceInfoCallback bound
     * to this fragment. Without a parent nothing happens.
     */
    public final void resetVerification() {
        if (this.verifyFragment != null) {
            if (this.verifyFragment.talkBackEnabled) {
                if (this.infoText != null) {
                    this.infoText.setAccessibilityDelegate(new NumberAccessibilityDelegate(""));
                }
            } else {
                this.verifyFragment.resetInfoImage();
            }
            this.verifyFragment.requestVoiceInfo(null, new VoiceInfoCallback(this));
        }
    }

    /**
     * Makes the prompt view report itself as a TextView whose content description is the
     * number-area label string followed by the number.
     */
    public final class NumberAccessibilityDelegate extends View.AccessibilityDelegate {
        public String number;

        public NumberAccessibilityDelegate(String str) {
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
            this.number = str;
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(TextView.class.getName());
            StringBuilder sb = new StringBuilder();
            sb.append(AppUtils.getString(StringIds.yoda_voice_verify_number_area));
            String str = this.number;
            // An empty number yields the label alone. A number of up to six characters is spaced,
            // so "4821" becomes "4 8 2 1 " with a trailing space. Longer strings are appended as
            // they are.
            if (TextUtils.isEmpty(str)) {
                str = "";
            } else if (str.length() <= 6) {
                // Space the digits so screen readers announce them one by one.
                StringBuilder sb2 = new StringBuilder();
                for (int i = 0; i < str.length(); i++) {
                    sb2.append(str.substring(i, i + 1));
                    sb2.append(" ");
                }
                str = sb2.toString();
            }
            sb.append(str);
            info.setContentDescription(sb.toString());
        }
    }

    /**
     * Debounces speech: each call appends to the buffer and restarts an 800 ms timer, so three
     * calls 300 ms apart are spoken together 800 ms after the last. Without an engine the text is
     * dropped. The handler must already be set by onViewCreated.
     */
    public final void appendSpokenText(String str) {
        if (this.textToSpeech != null) {
            synchronized (this.textToSpeech) {
                this.pendingSpeech.append(str);
            }
            this.handler.removeCallbacks(this.speakRunnable);
            this.handler.postDelayed(this.speakRunnable, 800);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.verifyFragment = (VoicePrintVerifyFragment) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
        // The recorder reports back to this fragment as its VoiceCallback listener.
        this.recorder = new VoiceRecorder(getContext());
        this.recorder.listener = this;
        if (this.verifyFragment.talkBackEnabled) {
            // Passing this as the listener makes onInit run when engine initialisation ends.
            this.textToSpeech = new TextToSpeech(getContext(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.fragment_voice_print_sub_fragment2, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        // Bound to the main looper, so speakRunnable always runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.infoText = view.findViewById(ViewIds.info_text);
        this.infoImage = view.findViewById(ViewIds.info_img);
        this.tipsView = view.findViewById(ViewIds.tv_tips);
        // Only one of the two prompt views is shown and clickable, chosen by the parent's TalkBack
        // flag; tapping it requests a new prompt.
        if (this.verifyFragment.talkBackEnabled) {
            this.infoText.setVisibility(View.VISIBLE);
            this.infoText.setOnClickListener(this);
        } else {
            this.infoImage.setVisibility(View.VISIBLE);
            this.infoImage.setOnClickListener(this);
        }
        this.voiceButton = view.findViewById(ViewIds.btn_voice_print);
        this.voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every branch returns true, so each event is consumed and the button gets no
                // ordinary click handling.
                switch (motionEvent.getActionMasked()) {
                    case 0:
                        VoicePrintSubFragment.this.pressStartTime = System.currentTimeMillis();
                        VoiceRecorder voiceRecorder = VoicePrintSubFragment.this.recorder;
                        // Setup runs under the recorder's lock. It sizes the buffer at twice the
                        // minimum for 16000 Hz, channel config 1 and 16-bit PCM, starts recording
                        // and hands a reader task to the recorder's executor. It then creates a
                        // single-thread scheduler that runs ActionRunnable kind 1 every 100 ms
                        // after a first 100 ms delay.
                        synchronized (voiceRecorder) {
                            voiceRecorder.bufferSize = AudioRecord.getMinBufferSize(16000, 1, 2);
                            voiceRecorder.audioRecord = Privacy.createAudioRecord("YOUR_PRIVACY_TOKEN", 6, 16000, 1, 2, voiceRecorder.bufferSize * 2);
                            voiceRecorder.recording = true;
                            ((AudioRecordWrapper) voiceRecorder.audioRecord).startRecording();
                            voiceRecorder.executor.execute(new AudioRecordRunnable(voiceRecorder, 0));
                            try {
                                voiceRecorder.scheduler = Jarvis.newSingleThreadScheduledExecutor("Yoda-audio-recorder");
                                voiceRecorder.scheduler.scheduleAtFixedRate(new ActionRunnable(voiceRecorder, 1), 100, 100, TimeUnit.MILLISECONDS);
                            } catch (Exception ignored) {
                            }
                        }
                        Animation loadAnimation = AnimationUtils.loadAnimation(VoicePrintSubFragment.this.getContext(), AnimIds.tips_faded_out_anim);
                        VoicePrintSubFragment.this.tipsView.startAnimation(loadAnimation);
                        loadAnimation.setAnimationListener(new TipsFadeOutListener(VoicePrintSubFragment.this));
                        Animator loadAnimator = AnimatorInflater.loadAnimator(VoicePrintSubFragment.this.getContext(), AnimatorIds.caption_transca_in_animator);
                        if (VoicePrintSubFragment.this.verifyFragment.talkBackEnabled) {
                            loadAnimator.setTarget(VoicePrintSubFragment.this.infoText);
                        } else {
                            loadAnimator.setTarget(VoicePrintSubFragment.this.infoImage);
                        }
                        loadAnimator.start();
                        // The built-in active background is used unless a custom button is
                        // configured and a parent exists; the parent gets style 2 on press and
                        // style 1 on release or cancel.
                        if (!UiConfig.getInstance().useCustomButton() || VoicePrintSubFragment.this.verifyFragment == null) {
                            VoicePrintSubFragment.this.voiceButton.setBackgroundResource(DrawableIds.yoda_btn_verify_mt_enable_active_background);
                        } else {
                            VoicePrintSubFragment.this.verifyFragment.updateButtonStyle(VoicePrintSubFragment.this.voiceButton, 2);
                        }
                        return true;
                    case 1:
                        VoicePrintSubFragment.this.pressEndTime = System.currentTimeMillis();
                        // Example: 1500 ms takes the short branch, 5000 ms is accepted with
                        // stopRecording(false), and 9000 ms takes the over-time branch; exactly
                        // 2000 counts as too short and exactly 8000 as too long.
                        long duration = VoicePrintSubFragment.this.pressEndTime - VoicePrintSubFragment.this.pressStartTime;
                        if (duration >= 8000) {
                            AppUtils.showToast(VoicePrintSubFragment.this.getActivity(), AppUtils.getString(StringIds.yoda_voice_verify_record_over_time));
                            VoicePrintSubFragment.this.showTips();
                            VoicePrintSubFragment.this.recorder.stopRecording(true);
                        } else if (duration <= 2000) {
                            VoicePrintSubFragment.this.showTips();
                            AppUtils.showToast(VoicePrintSubFragment.this.getActivity(), AppUtils.getString(StringIds.yoda_voice_verify_record_short_time));
                            VoicePrintSubFragment.this.recorder.stopRecording(true);
                        } else {
                            VoicePrintSubFragment.this.showTips();
                            VoicePrintSubFragment.this.recorder.stopRecording(false);
                        }
                        if (!UiConfig.getInstance().useCustomButton() || VoicePrintSubFragment.this.verifyFragment == null) {
                            VoicePrintSubFragment.this.voiceButton.setBackgroundResource(DrawableIds.yoda_btn_veify_mt_enable_background);
                        } else {
                            VoicePrintSubFragment.this.verifyFragment.updateButtonStyle(VoicePrintSubFragment.this.voiceButton, 1);
                        }
                        return true;
                    // ACTION_CANCEL: the gesture ended without a lift, so recording is discarded.
                    case 3:
                        VoicePrintSubFragment.this.showTips();
                        VoicePrintSubFragment.this.recorder.stopRecording(true);
                        if (!UiConfig.getInstance().useCustomButton() || VoicePrintSubFragment.this.verifyFragment == null) {
                            VoicePrintSubFragment.this.voiceButton.setBackgroundResource(DrawableIds.yoda_btn_veify_mt_enable_background);
                        } else {
                            VoicePrintSubFragment.this.verifyFragment.updateButtonStyle(VoicePrintSubFragment.this.voiceButton, 1);
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        // The button is bound to the parent and the first prompt requested only here, once all
        // views are found and the touch listener is set.
        if (this.verifyFragment != null) {
            this.verifyFragment.bindVerifyButton(this.voiceButton);
        }
        resetVerification();
    }

    /**
     * Reverses the press animations. The tips fade in and are set VISIBLE when the fade ends, and
     * the caption animator plays its out animation on whichever prompt view is in use.
     */
    public final void showTips() {
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), AnimIds.tips_faded_in_anim);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                VoicePrintSubFragment.this.tipsView.setVisibility(View.VISIBLE);
            }
        });
        this.tipsView.startAnimation(loadAnimation);
        Animator loadAnimator = AnimatorInflater.loadAnimator(getContext(), AnimatorIds.caption_transca_out_animator);
        if (this.verifyFragment.talkBackEnabled) {
            loadAnimator.setTarget(this.infoText);
        } else {
            loadAnimator.setTarget(this.infoImage);
        }
        loadAnimator.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.info_img) {
            resetVerification();
        } else if (view.getId() == ViewIds.info_text) {
            resetVerification();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the engine; if onInit already nulled it for an unusable language, there is
        // nothing to shut down.
        if (this.textToSpeech != null) {
            this.textToSpeech.shutdown();
        }
    }

    @Override
    public void onInit(int status) {
        // Status 0 is TextToSpeech.SUCCESS; on any other status the engine is kept but ttsReady
        // stays false, so buffered text is never spoken.
        if (status == 0) {
            int language = this.textToSpeech.setLanguage(Locale.CHINA);
            // -1 and -2 are the missing-data and not-supported results of setLanguage; dropping
            // the engine turns later appendSpokenText calls into no-ops.
            if (language == -1 || language == -2) {
                this.ttsReady = false;
                this.textToSpeech = null;
            }
            if (this.textToSpeech != null) {
                // Pitch 2.5 and rate 2.0 are multiples of the normal 1.0.
                this.textToSpeech.setPitch(2.5f);
                this.textToSpeech.setSpeechRate(2.0f);
                this.ttsReady = true;
                // Speak any text buffered while the engine was initialising.
                if (this.handler != null) {
                    this.handler.post(this.speakRunnable);
                }
            }
        }
    }
}
