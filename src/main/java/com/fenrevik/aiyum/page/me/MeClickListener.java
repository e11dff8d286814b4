package com.fenrevik.aiyum.page.me;

import android.view.View;

import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.photopicker.PhotoPickerItem;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

/**
 * Click listener shared by several views (kind tag).
 * - kind 0: tab click — resolve the clicked tab index, report it and select the tab.
 * - other kinds: invoke a Kotlin callback with a photo picker item.
 */
public final class MeClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object host;

    public MeClickListener(Object target, Object host, int kind) {
        this.kind = kind;
        this.target = target;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                // tab resolve + host callback.
                TabIndicatorViewHolder tabHolder = (TabIndicatorViewHolder) this.target;
                MePageHost hostImpl = (MePageHost) this.host;
                int index = 0;
                if (hostImpl != null) {
                    for (int i = 0; i < tabHolder.tabViews.length; i++) {
                        if (tabHolder.tabViews[i] == v) {
                            index = i;
                            break;
                        }
                    }
                    HashMap<String, Object> attrs = new HashMap<>();
                    attrs.put("tab_name", String.valueOf(index + 1));
                    StatisticsReporter.reportPageEvent((MeFragment) hostImpl, "", attrs, true);
                    ((MeFragment) hostImpl).selectTab(index);
                }
                break;
            }
            default: {
                Function1 fn = (Function1) this.target;
                PhotoPickerItem item = (PhotoPickerItem) this.host;
                fn.invoke(item);
                break;
            }
        }
    }
}
