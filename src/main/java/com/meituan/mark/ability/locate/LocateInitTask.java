/*
 * Launch task that configures the location library after SnifferTask has run. It picks the
 * channel, pushes the current UUID and user id, and registers Mark environment listeners so that
 * later changes to either value are pushed again. Last, it overwrites j.a with the locateAuthKey
 * property when that property is not empty.
 */
package com.meituan.mark.ability.locate;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.singleton.j;
import com.meituan.mark.ability.sniffer.SnifferTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@MarkLaunchTask
public class LocateInitTask extends MarkTask {
    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }


    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        // SnifferTask is the only prerequisite. requireNonNull rejects a null entry with a
        // NullPointerException before the list is made unmodifiable.
        Object[] dependencies = new Object[]{SnifferTask.class};
        List list = new ArrayList<>(1);
        for (Object dependency : dependencies) {
            Objects.requireNonNull(dependency);
            list.add(dependency);
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    public void execute(Application application) {
        // Matching ignores case, so "dianping" selects DIANPING. Any other value, including null,
        // falls back to MEITUAN.
        LocationUtils.setChannel("DIANPING".equalsIgnoreCase(Mark.props().locateChannelName()) ? LocationUtils.Channel.DIANPING : LocationUtils.Channel.MEITUAN);
        // Initial values are set before the listeners are registered, so the library has them even
        // if no change event ever arrives.
        LocationUtils.setUuid(Mark.environment().uuid());
        LocationUtils.setUserid(Mark.environment().userId());
        // The listener casts the value to String, so a non-String value for this key throws
        // ClassCastException.
        Mark.registerEnvironmentListener("uuid", value -> {
            LocationUtils.setUuid((String) value);
        });
        Mark.registerEnvironmentListener("userId", value -> {
            LocationUtils.setUserid((String) value);
        });

        /*定位authKey对接*/
        String newAuthKey = Mark.props().locateAuthKey();
        String oldAuthKey = j.a;
        // TextUtils.isEmpty treats null and "" alike, so an unset property leaves j.a as it was.
        if (!TextUtils.isEmpty(newAuthKey)) {
            j.a = newAuthKey;
        }
    }
}
