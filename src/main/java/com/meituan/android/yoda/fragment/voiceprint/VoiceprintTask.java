/*
 * Runnable with two unrelated jobs chosen by kind. Kind 0 turns a request error into a status-1
 * YodaResult carrying the parent's action and stores it under the error's request code. It then
 * calls the handler that ActionFactory creates for 71, passing both request codes, the activity,
 * and the parent's request params and listener. Any other kind tells a publish listener that a
 * note publish task has started.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.action.ActionFactory;
import com.meituan.android.yoda.action.ActionHandler;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.launch.LaunchConfig;
import com.meituan.android.yoda.data.CallbackData;
import com.meituan.android.yoda.data.CallbackStore;
import com.meituan.android.yoda.fragment.YodaVerifyFragment;
import com.fenrevik.aiyum.feature.note.NotePublishTask;
import com.fenrevik.aiyum.feature.note.PublishTaskManager;

import java.util.HashMap;
import java.util.Objects;

public final class VoiceprintTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                VoicePrintSubFragment voicePrintSubFragment = (VoicePrintSubFragment) this.target;
                com.meituan.android.yoda.retrofit.Error error = (com.meituan.android.yoda.retrofit.Error) this.arg;
                // Nothing happens once the parent verification has finished, so an error that
                // arrives late starts no further flow.
                if (!voicePrintSubFragment.verifyFragment.isFinished()) {
                    YodaResult result = new YodaResult();
                    result.status = 1;
                    HashMap<String, Object> map = new HashMap<>();
                    result.data = map;
                    map.put("action", voicePrintSubFragment.verifyFragment.verifyData.action);
                    CallbackData callbackData = new CallbackData();
                    callbackData.result = result;
                    // The result is stored before handle runs, keyed by the error's request code,
                    // which also goes to the handler as its second code.
                    CallbackStore.put(error.requestCode, callbackData);
                    ActionHandler actionHandler = ActionFactory.create(71, null);
                    // Only checks that LaunchConfig returns an instance; a null one throws
                    // NullPointerException here.
                    Objects.requireNonNull(LaunchConfig.getInstance());
                    String hostRequestCode = voicePrintSubFragment.verifyFragment.verifyData.requestCode;
                    String requestCode = error.requestCode;
                    FragmentActivity activity = voicePrintSubFragment.getActivity();
                    YodaVerifyFragment verifyFragment = voicePrintSubFragment.verifyFragment;
                    actionHandler.handle(hostRequestCode, requestCode, activity, verifyFragment.requestParams, verifyFragment.resultListener);
                }
                return;
            }
            default: {
                PublishTaskManager.PublishListener publishListener = (PublishTaskManager.PublishListener) this.target;
                NotePublishTask notePublishTask = (NotePublishTask) this.arg;
                // onStart runs on whatever thread executes this task.
                publishListener.onStart(notePublishTask);
                return;
            }
        }
    }

    public VoiceprintTask(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }
}
