/*
 * Runnable for NoteEditFragment whose mode picks the action. Mode 0 reports a click statistic
 * against the fragment's statistics page. Every other mode logs the choice and opens the media
 * picker with the camera source.
 */
package com.fenrevik.aiyum.page.publish;

import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

public final  class ModeRunnable implements Runnable {
    public final NoteEditFragment owner;

    public final int mode;

    public ModeRunnable(NoteEditFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                StatisticsReporter.reportClick(owner.getStatisticsPage(), "b_yum_9t1iz360_mv", null);
                break;
            }
            default: {
                LogHelper.log("NoteEditFragment", "user selected camera image source");
                owner.openMediaPicker("camera");
                break;
            }
        }
    }
}
