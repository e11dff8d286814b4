/**
 * Stand-in for the maker's Mark launch framework: the launch task of the main-process push service, whose SDK is not
 * part of this project; it only records that the stage was reached.
 */
package com.meituan.mark.ability.push;

import android.app.Application;
import android.util.Log;

import com.meituan.mark.baseline.MarkTask;

public class f extends MarkTask {

    @Override
    public void execute(Application application) {
        Log.i("Mark", "main-process push service: no SDK to start");
    }
}
