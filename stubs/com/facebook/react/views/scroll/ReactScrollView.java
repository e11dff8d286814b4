/** Stand-in for React Native's scroll view (the React Native engine isn't there): a plain vertical ScrollView. */
package com.facebook.react.views.scroll;

import android.content.Context;
import android.widget.ScrollView;

public class ReactScrollView extends ScrollView {
    public ReactScrollView(Context context) {
        super(context);
    }
}
