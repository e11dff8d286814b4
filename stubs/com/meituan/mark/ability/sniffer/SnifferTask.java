/**
 * Stand-in for the maker's Mark launch framework: the launch task of the sniffer monitoring SDK, whose SDK is not
 * part of this project; it only records that the stage was reached.
 */
package com.meituan.mark.ability.sniffer;

import android.app.Application;
import android.util.Log;

import com.meituan.mark.baseline.MarkTask;

public class SnifferTask extends MarkTask {

    @Override
    public void execute(Application application) {
        Log.i("Mark", "sniffer monitoring SDK: no SDK to start");
    }
}
