/**
 * Stand-in for the maker's Mark launch framework: the launch task of the CIPS storage setup, whose SDK is not
 * part of this project; it only records that the stage was reached.
 */
package com.meituan.mark.ability.storage;

import android.app.Application;
import android.util.Log;

import com.meituan.mark.baseline.MarkTask;

public class a extends MarkTask {
    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(Application application) {
        Log.i("Mark", "CIPS storage setup: no SDK to start");
    }
}
