/** Stand-in for the maker's web container (KNB): the page's container as a bridge handler sees it. */
package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;

public interface JsHost {
    Activity getActivity();

    Context getContext();

    /** Runs the script in the page. */
    void loadJs(String script);
}
