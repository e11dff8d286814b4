/** Stand-in for the maker's passport agreement listener of the elder pages: the terms were accepted in the dialog, or the box or its text was tapped. */
package com.meituan.passport;

import android.view.View;

public interface TermListener extends ViewListener {
    void onConfirm();

    void onToggle(View view);

    @Override
    default void bindView(View view) {
        onToggle(view);
    }
}
