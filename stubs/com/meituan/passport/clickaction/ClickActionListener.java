package com.meituan.passport.clickaction;

import android.view.View;

/** Stand-in for the maker's passport click action: what a passport button does when tapped. */
public interface ClickActionListener {
    void onClick(View view);
}
