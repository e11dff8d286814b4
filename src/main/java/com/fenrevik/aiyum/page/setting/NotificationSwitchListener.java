/*
 * Handles the switch of one notification row. Unless the activity is in the middle of an update,
 * it builds a PushOnOffUpdater for the row's onOffKey and runs it in a coroutine on the activity's
 * lifecycle scope.
 */
package com.fenrevik.aiyum.page.setting;

import android.widget.CompoundButton;

public final class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NotificationSettingsActivity activityCopy = this.activity;
        NotificationSettingsActivity.RowSpec itemCopy = this.item;
        // While updating is set, changes are ignored, so switch states applied during that time
        // send no request.
        if (activityCopy.updating)
            return;
        String key = itemCopy.onOffKey;
        // The checked state is passed twice: as an int (checked gives 1, unchecked gives 0) and as
        // the original boolean.
        PushOnOffUpdater updater = new PushOnOffUpdater(key, isChecked ? 1 : 0, activityCopy, isChecked);
        // Launching in lifecycleScope ties the coroutine to the activity, so it is cancelled when
        // the activity is destroyed.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activityCopy),
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, continuation) -> updater.invoke(continuation));
    }

    public final NotificationSettingsActivity activity;
    public final NotificationSettingsActivity.RowSpec item;

    public NotificationSwitchListener(NotificationSettingsActivity activity,
                               NotificationSettingsActivity.RowSpec item) {
        this.activity = activity;
        this.item = item;
    }
}
