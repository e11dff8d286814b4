/**
 * Stand-in for the maker's Mark launch framework: the launch task of the app update checker, whose SDK is not
 * part of this project; it only records that the stage was reached.
 */
package com.meituan.mark.ability.update;

import android.app.Application;
import android.util.Log;

import com.meituan.mark.baseline.MarkTask;

public class a extends MarkTask {

    @Override
    public void execute(Application application) {
        Log.i("Mark", "app update checker: no SDK to start");
    }
}
