/** Stand-in for the maker's web container media widget: receives the picked media (paths) and the media size asked for. */
package com.sankuai.titans.widget;

import java.util.ArrayList;

public interface IMediaWidgetCallback {
    void onResult(ArrayList<?> media, int mediaSize);
}
