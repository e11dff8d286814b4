/**
 * Stand-in for React Native (an engine not in this build): the context native modules get. No React
 * host runs here, so no activity is ever resumed for it; JS modules live in the JS engine, which is
 * not here.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    public Activity getCurrentActivity() {
        return null;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        throw new IllegalStateException("No JS engine: " + jsInterface.getName() + " is not available");
    }
}
