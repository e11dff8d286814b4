/*
 * Provides a shared click listener whose onClick does nothing, used through its single INSTANCE.
 */
package com.fenrevik.aiyum.page.feed;

import android.view.View;

    public final class NoOpClickListener implements View.OnClickListener {
        public static final NoOpClickListener INSTANCE = new NoOpClickListener();

        @Override
        public final void onClick(View v) {
        }
    }
