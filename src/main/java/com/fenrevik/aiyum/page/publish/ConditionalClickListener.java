/*
 * Click listener that runs its action only when it was built with enabled set to true and a
 * non-null action. In every other case a click does nothing.
 */
package com.fenrevik.aiyum.page.publish;

import android.view.View;

public final class ConditionalClickListener implements View.OnClickListener {
    public final boolean enabled;
    public final kotlin.jvm.functions.Function0 action;

    public ConditionalClickListener(boolean enabled, kotlin.jvm.functions.Function0 action) {
        this.enabled = enabled;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (enabled && action != null) {
            action.invoke();
        }
    }
}
